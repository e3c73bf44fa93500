/*
 * Holds the integer IDs of drawable resources as public static final int fields, so other code can
 * name a drawable by field rather than by number. Most values are compile-time constants written
 * at their declaration. The sel_action_sheet_ bottom, middle, single and top fields are blank
 * finals assigned in the static initializer, while sel_action_sheet_single_line is set inline.
 * Fields appear in alphabetical name order, which is also ascending value order, and there are no
 * methods or mutable state.
 */
package app.dialog;

/**
 * Every value shares the upper half 0x7f07, unlike the 0x7f05 of the color IDs, so no drawable ID
 * here equals any color ID in ColorRes.
 */
public final class DrawableRes {
    /**
     * Values skip numbers: abc_btn_check_material at 0x7f07000e is followed by
     * abc_btn_check_to_on_mtrl_000 at 0x7f070010. An ID must always come from its field, never
     * from a neighbor plus an offset.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f07000b;
    public static final int abc_action_bar_item_background_material = 0x7f07000c;
    public static final int abc_btn_borderless_material = 0x7f07000d;
    public static final int abc_btn_check_material = 0x7f07000e;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070010;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070011;
    public static final int abc_btn_colored_material = 0x7f070012;
    public static final int abc_btn_default_mtrl_shape = 0x7f070013;
    public static final int abc_btn_radio_material = 0x7f070014;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070016;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070017;
    /**
     * Numeric suffixes sort as text, so _00001 precedes _00012 here, and _000 precedes _015 in the
     * check and radio entries above.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070018;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070019;
    public static final int abc_cab_background_internal_bg = 0x7f07001a;
    public static final int abc_cab_background_top_material = 0x7f07001b;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f07001c;
    public static final int abc_control_background_material = 0x7f07001d;
    public static final int abc_dialog_material_background = 0x7f07001e;
    public static final int abc_edit_text_material = 0x7f07001f;
    public static final int abc_ic_ab_back_material = 0x7f070020;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070021;
    public static final int abc_ic_clear_material = 0x7f070022;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070023;
    public static final int abc_ic_go_search_api_material = 0x7f070024;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070025;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070026;
    public static final int abc_ic_menu_overflow_material = 0x7f070027;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070028;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070029;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07002a;
    public static final int abc_ic_search_api_material = 0x7f07002b;
    public static final int abc_ic_star_black_16dp = 0x7f07002c;
    public static final int abc_ic_star_black_36dp = 0x7f07002d;
    public static final int abc_ic_star_black_48dp = 0x7f07002e;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002f;
    public static final int abc_ic_star_half_black_36dp = 0x7f070030;
    public static final int abc_ic_star_half_black_48dp = 0x7f070031;
    public static final int abc_ic_voice_search_api_material = 0x7f070032;
    public static final int abc_item_background_holo_dark = 0x7f070033;
    public static final int abc_item_background_holo_light = 0x7f070034;
    public static final int abc_list_divider_material = 0x7f070035;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070036;
    public static final int abc_list_focused_holo = 0x7f070037;
    public static final int abc_list_longpressed_holo = 0x7f070038;
    public static final int abc_list_pressed_holo_dark = 0x7f070039;
    public static final int abc_list_pressed_holo_light = 0x7f07003a;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07003b;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07003c;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f07003d;
    public static final int abc_list_selector_disabled_holo_light = 0x7f07003e;
    public static final int abc_list_selector_holo_dark = 0x7f07003f;
    public static final int abc_list_selector_holo_light = 0x7f070040;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070041;
    public static final int abc_popup_background_mtrl_mult = 0x7f070042;
    public static final int abc_ratingbar_indicator_material = 0x7f070043;
    public static final int abc_ratingbar_material = 0x7f070044;
    public static final int abc_ratingbar_small_material = 0x7f070045;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070046;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070047;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070048;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070049;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07004a;
    public static final int abc_seekbar_thumb_material = 0x7f07004b;
    public static final int abc_seekbar_tick_mark_material = 0x7f07004c;
    public static final int abc_seekbar_track_material = 0x7f07004d;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f07004e;
    public static final int abc_spinner_textfield_background_material = 0x7f07004f;
    public static final int abc_switch_thumb_material = 0x7f070050;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070051;
    public static final int abc_tab_indicator_material = 0x7f070052;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070053;
    public static final int abc_text_cursor_material = 0x7f070054;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070055;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070056;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070057;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070058;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070059;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07005a;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07005b;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f07005c;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07005d;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f07005e;
    public static final int abc_textfield_search_material = 0x7f07005f;
    public static final int abc_vector_test = 0x7f070060;
    /**
     * Jumps between groups can be large: abc_vector_test is 0x7f070060 and avd_hide_password is
     * 0x7f07006d.
     */
    public static final int avd_hide_password = 0x7f07006d;
    public static final int avd_show_password = 0x7f07006e;
    public static final int design_bottom_navigation_item_background = 0x7f0700cf;
    public static final int design_fab_background = 0x7f0700d0;
    public static final int design_ic_visibility = 0x7f0700d1;
    public static final int design_ic_visibility_off = 0x7f0700d2;
    public static final int design_password_eye = 0x7f0700d3;
    public static final int design_snackbar_background = 0x7f0700d4;
    /**
     * A larger jump still: design_snackbar_background is 0x7f0700d4 and this entry is 0x7f070224.
     */
    public static final int ic_mtrl_chip_checked_black = 0x7f070224;
    public static final int ic_mtrl_chip_checked_circle = 0x7f070225;
    public static final int ic_mtrl_chip_close_circle = 0x7f070226;
    public static final int mtrl_tabs_default_indicator = 0x7f0702ac;
    public static final int navigation_empty_icon = 0x7f0702b7;
    public static final int notification_action_background = 0x7f0702c5;
    public static final int notification_bg = 0x7f0702c6;
    public static final int notification_bg_low = 0x7f0702c7;
    public static final int notification_bg_low_normal = 0x7f0702c8;
    public static final int notification_bg_low_pressed = 0x7f0702c9;
    public static final int notification_bg_normal = 0x7f0702ca;
    public static final int notification_bg_normal_pressed = 0x7f0702cb;
    public static final int notification_icon_background = 0x7f0702cc;
    public static final int notification_template_icon_bg = 0x7f0702cd;
    public static final int notification_template_icon_low_bg = 0x7f0702ce;
    public static final int notification_tile_bg = 0x7f0702cf;
    public static final int notify_panel_notification_icon_bg = 0x7f0702d0;
    /**
     * Blank final, so not a compile-time constant: callers read it from DrawableRes at run time
     * instead of inlining it, it cannot serve as a switch case label, and the first such read runs
     * the static initializer that assigns it. The same holds for sel_action_sheet_middle, _single
     * and _top.
     */
    public static final int sel_action_sheet_bottom;
    public static final int sel_action_sheet_middle;
    public static final int sel_action_sheet_single;
    /**
     * Unlike its neighbors this one is a constant at declaration, so it can be inlined into
     * callers and used as a case label. Its value 0x7f0702f6 falls between _single (0x7f0702f5)
     * and _top (0x7f0702f7), as the name order requires.
     */
    public static final int sel_action_sheet_single_line = 0x7f0702f6;
    public static final int sel_action_sheet_top;
    public static final int sel_alert_dialog_left = 0x7f0702f8;
    public static final int sel_alert_dialog_right = 0x7f0702f9;
    public static final int sel_alert_dialog_single = 0x7f0702fa;
    /**
     * shape_ sorts after every sel_ name, so 0x7f0702ff is above the last sel_ entry,
     * sel_alert_dialog_single at 0x7f0702fa.
     */
    public static final int shape_alert_dialog_bg = 0x7f0702ff;
    public static final int svg_ic_close = 0x7f070312;
    public static final int tooltip_frame_dark = 0x7f070321;
    public static final int tooltip_frame_light = 0x7f070322;

    static {
        // Each of the four blank finals must be assigned exactly once before this block ends, or
        // the class does not compile; dropping or repeating a line breaks the build.
        sel_action_sheet_bottom = 0x7f0702f3;
        sel_action_sheet_middle = 0x7f0702f4;
        sel_action_sheet_single = 0x7f0702f5;
        // 0x7f0702f7 places sel_action_sheet_top after sel_action_sheet_single_line and before
        // sel_alert_dialog_left (0x7f0702f8), matching the name order.
        sel_action_sheet_top = 0x7f0702f7;
    }
}
