/*
 * Holds a fixed table of named int constants that other code can refer to by name instead of by
 * number. Every field except grid_spacing is set with an int literal, so Java treats it as a
 * constant variable and copies its value into each class that reads it when that class is
 * compiled. grid_spacing is a blank final, assigned once in the static block at the end, and is
 * read from this class at runtime. No value changes after class initialization, so the fields hold
 * no shared mutable state and need no call order. The values rise in declaration order, with gaps
 * between some neighbouring names.
 */
package app.resources.dimen;

/**
 * Access to the dimensions of the resources.
 */
public final class DimensionResources {

    /**
     * The abc_ run that starts here has 78 fields, from 2131100411 up to 2131100488, each one more
     * than the field before it. Because this field has a literal initializer, javac writes
     * 2131100411 straight into the bytecode of any class that reads it. Editing the number here
     * does not reach such a class until that class is recompiled too. Reading it also does not
     * start initialization of DimensionResources.
     */
    public static final int abc_action_bar_content_inset_material = 2131100411;

    /**
     * The values in this table are pairwise distinct, for example 2131100411 here against
     * 2131100412 for the next field. Code that compares an int against two of these names can
     * therefore tell them apart. A new field reusing an existing number would remove that
     * property.
     */
    public static final int abc_action_bar_content_inset_with_nav = 2131100412;

    public static final int abc_action_bar_default_height_material = 2131100413;

    public static final int abc_action_bar_default_padding_end_material = 2131100414;

    public static final int abc_action_bar_default_padding_start_material = 2131100415;

    public static final int abc_action_bar_elevation_material = 2131100416;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131100417;

    public static final int abc_action_bar_overflow_padding_end_material = 2131100418;

    public static final int abc_action_bar_overflow_padding_start_material = 2131100419;

    public static final int abc_action_bar_stacked_max_height = 2131100420;

    public static final int abc_action_bar_stacked_tab_max_width = 2131100421;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100422;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131100423;

    public static final int abc_action_button_min_height_material = 2131100424;

    public static final int abc_action_button_min_width_material = 2131100425;

    public static final int abc_action_button_min_width_overflow_material = 2131100426;

    public static final int abc_alert_dialog_button_bar_height = 2131100427;

    public static final int abc_alert_dialog_button_dimen = 2131100428;

    public static final int abc_button_inset_horizontal_material = 2131100429;

    public static final int abc_button_inset_vertical_material = 2131100430;

    public static final int abc_button_padding_horizontal_material = 2131100431;

    public static final int abc_button_padding_vertical_material = 2131100432;

    public static final int abc_cascading_menus_min_smallest_width = 2131100433;

    /**
     * Mixed-case names such as this one are ordinary Java identifiers. Java matches names
     * case-sensitively, so a reader must spell the name exactly as declared.
     */
    public static final int abc_config_prefDialogWidth = 2131100434;

    public static final int abc_control_corner_material = 2131100435;

    public static final int abc_control_inset_material = 2131100436;

    public static final int abc_control_padding_material = 2131100437;

    public static final int abc_dialog_corner_radius_material = 2131100438;

    public static final int abc_dialog_fixed_height_major = 2131100439;

    public static final int abc_dialog_fixed_height_minor = 2131100440;

    public static final int abc_dialog_fixed_width_major = 2131100441;

    public static final int abc_dialog_fixed_width_minor = 2131100442;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100443;

    public static final int abc_dialog_list_padding_top_no_title = 2131100444;

    public static final int abc_dialog_min_width_major = 2131100445;

    public static final int abc_dialog_min_width_minor = 2131100446;

    public static final int abc_dialog_padding_material = 2131100447;

    public static final int abc_dialog_padding_top_material = 2131100448;

    public static final int abc_dialog_title_divider_material = 2131100449;

    /**
     * The _dark and _light fields in a pair are two separate constants with different values,
     * 2131100450 and 2131100451 here. Nothing in this class picks one of the pair; the code that
     * reads the table decides which name to use.
     */
    public static final int abc_disabled_alpha_material_dark = 2131100450;

    public static final int abc_disabled_alpha_material_light = 2131100451;

    public static final int abc_dropdownitem_icon_width = 2131100452;

    public static final int abc_dropdownitem_text_padding_left = 2131100453;

    public static final int abc_dropdownitem_text_padding_right = 2131100454;

    public static final int abc_edit_text_inset_bottom_material = 2131100455;

    public static final int abc_edit_text_inset_horizontal_material = 2131100456;

    public static final int abc_edit_text_inset_top_material = 2131100457;

    public static final int abc_floating_window_z = 2131100458;

    public static final int abc_list_item_height_large_material = 2131100459;

    public static final int abc_list_item_height_material = 2131100460;

    public static final int abc_list_item_height_small_material = 2131100461;

    public static final int abc_list_item_padding_horizontal_material = 2131100462;

    public static final int abc_panel_menu_list_width = 2131100463;

    public static final int abc_progress_bar_height_material = 2131100464;

    public static final int abc_search_view_preferred_height = 2131100465;

    public static final int abc_search_view_preferred_width = 2131100466;

    public static final int abc_seekbar_track_background_height_material = 2131100467;

    public static final int abc_seekbar_track_progress_height_material = 2131100468;

    public static final int abc_select_dialog_padding_start_material = 2131100469;

    public static final int abc_switch_padding = 2131100470;

    /**
     * The text size run from this field to abc_text_size_title_material_toolbar holds 18
     * consecutive values, 2131100471 through 2131100488, with no gap between them.
     */
    public static final int abc_text_size_body_1_material = 2131100471;

    public static final int abc_text_size_body_2_material = 2131100472;

    public static final int abc_text_size_button_material = 2131100473;

    public static final int abc_text_size_caption_material = 2131100474;

    public static final int abc_text_size_display_1_material = 2131100475;

    public static final int abc_text_size_display_2_material = 2131100476;

    public static final int abc_text_size_display_3_material = 2131100477;

    public static final int abc_text_size_display_4_material = 2131100478;

    public static final int abc_text_size_headline_material = 2131100479;

    public static final int abc_text_size_large_material = 2131100480;

    public static final int abc_text_size_medium_material = 2131100481;

    public static final int abc_text_size_menu_header_material = 2131100482;

    public static final int abc_text_size_menu_material = 2131100483;

    public static final int abc_text_size_small_material = 2131100484;

    public static final int abc_text_size_subhead_material = 2131100485;

    public static final int abc_text_size_subtitle_material_toolbar = 2131100486;

    public static final int abc_text_size_title_material = 2131100487;

    public static final int abc_text_size_title_material_toolbar = 2131100488;

    /**
     * After this field the sequence jumps from 2131100489 to 2131100498, a gap of nine. A number
     * falling in a gap matches no field in this class, so a reverse lookup from such a number to a
     * name finds nothing here.
     */
    public static final int action_bar_size = 2131100489;

    public static final int appcompat_dialog_background_inset = 2131100498;

    /**
     * The values here resume at 2131100506, eight above appcompat_dialog_background_inset at
     * 2131100498. This is one more example of the table skipping numbers between neighbouring
     * names.
     */
    public static final int cardview_compat_inset_shadow = 2131100506;

    public static final int cardview_default_elevation = 2131100507;

    public static final int cardview_default_radius = 2131100508;

    /**
     * The compat_ run holds seven consecutive values, 2131100515 through 2131100521, and ends at
     * compat_notification_large_icon_max_width.
     */
    public static final int compat_button_inset_horizontal_material = 2131100515;

    public static final int compat_button_inset_vertical_material = 2131100516;

    public static final int compat_button_padding_horizontal_material = 2131100517;

    public static final int compat_button_padding_vertical_material = 2131100518;

    public static final int compat_control_corner_material = 2131100519;

    public static final int compat_notification_large_icon_max_height = 2131100520;

    public static final int compat_notification_large_icon_max_width = 2131100521;

    /**
     * Despite its name, default_dimension is an ordinary entry with value 2131100526, five above
     * the previous field. No code in this class falls back to it when another name is absent.
     */
    public static final int default_dimension = 2131100526;

    /**
     * The design_ run spans 2131100527 through 2131100572 without a gap, covering 46 fields from
     * design_appbar_elevation to design_textinput_caption_translate_y.
     */
    public static final int design_appbar_elevation = 2131100527;

    public static final int design_bottom_navigation_active_item_max_width = 2131100528;

    public static final int design_bottom_navigation_active_item_min_width = 2131100529;

    public static final int design_bottom_navigation_active_text_size = 2131100530;

    public static final int design_bottom_navigation_elevation = 2131100531;

    public static final int design_bottom_navigation_height = 2131100532;

    public static final int design_bottom_navigation_icon_size = 2131100533;

    public static final int design_bottom_navigation_item_max_width = 2131100534;

    public static final int design_bottom_navigation_item_min_width = 2131100535;

    public static final int design_bottom_navigation_margin = 2131100536;

    public static final int design_bottom_navigation_shadow_height = 2131100537;

    public static final int design_bottom_navigation_text_size = 2131100538;

    public static final int design_bottom_sheet_elevation = 2131100539;

    public static final int design_bottom_sheet_modal_elevation = 2131100540;

    public static final int design_bottom_sheet_peek_height_min = 2131100541;

    public static final int design_fab_border_width = 2131100542;

    public static final int design_fab_elevation = 2131100543;

    public static final int design_fab_image_size = 2131100544;

    public static final int design_fab_size_mini = 2131100545;

    public static final int design_fab_size_normal = 2131100546;

    public static final int design_fab_translation_z_hovered_focused = 2131100547;

    public static final int design_fab_translation_z_pressed = 2131100548;

    public static final int design_navigation_elevation = 2131100549;

    public static final int design_navigation_icon_padding = 2131100550;

    public static final int design_navigation_icon_size = 2131100551;

    public static final int design_navigation_item_horizontal_padding = 2131100552;

    public static final int design_navigation_item_icon_padding = 2131100553;

    public static final int design_navigation_max_width = 2131100554;

    public static final int design_navigation_padding_bottom = 2131100555;

    public static final int design_navigation_separator_vertical_padding = 2131100556;

    public static final int design_snackbar_action_inline_max_width = 2131100557;

    /**
     * Names ending in alpha sit in the same table and have the same int type as the size-like
     * names around them. The declared type alone does not show what kind of quantity a name refers
     * to.
     */
    public static final int design_snackbar_action_text_color_alpha = 2131100558;

    public static final int design_snackbar_background_corner_radius = 2131100559;

    public static final int design_snackbar_elevation = 2131100560;

    public static final int design_snackbar_extra_spacing_horizontal = 2131100561;

    public static final int design_snackbar_max_width = 2131100562;

    public static final int design_snackbar_min_width = 2131100563;

    public static final int design_snackbar_padding_horizontal = 2131100564;

    public static final int design_snackbar_padding_vertical = 2131100565;

    public static final int design_snackbar_padding_vertical_2lines = 2131100566;

    public static final int design_snackbar_text_size = 2131100567;

    public static final int design_tab_max_width = 2131100568;

    public static final int design_tab_scrollable_min_width = 2131100569;

    public static final int design_tab_text_size = 2131100570;

    public static final int design_tab_text_size_2line = 2131100571;

    public static final int design_textinput_caption_translate_y = 2131100572;

    /**
     * This field and abc_disabled_alpha_material_dark share a suffix but hold different values,
     * 2131100577 and 2131100450. Dropping or adding the prefix in a reference therefore changes
     * which constant is used.
     */
    public static final int disabled_alpha_material_dark = 2131100577;

    public static final int disabled_alpha_material_light = 2131100578;

    /**
     * Three consecutive values, 2131100588 through 2131100590, follow a jump of ten from
     * disabled_alpha_material_light.
     */
    public static final int fastscroll_default_thickness = 2131100588;

    public static final int fastscroll_margin = 2131100589;

    public static final int fastscroll_minimum_range = 2131100590;

    /**
     * Blank final with no initializer here: it is assigned exactly once in the static block at the
     * end, and javac requires that assignment. Because of that it is not a constant variable.
     * Readers load it from this class at runtime, and reading it triggers initialization of
     * DimensionResources. It also cannot serve as a switch case label or as an annotation element
     * value, the way the literal-initialized fields can.
     */
    public static final int grid_spacing;

    /**
     * Values resume at 2131100599, two above the 2131100597 assigned to grid_spacing. So
     * grid_spacing still fits the ascending order of its neighbours, even though its value is set
     * in the static block rather than on its declaration.
     */
    public static final int highlight_alpha_material_colored = 2131100599;

    public static final int highlight_alpha_material_dark = 2131100600;

    public static final int highlight_alpha_material_light = 2131100601;

    public static final int hint_alpha_material_dark = 2131100602;

    public static final int hint_alpha_material_light = 2131100603;

    public static final int hint_pressed_alpha_material_dark = 2131100604;

    public static final int hint_pressed_alpha_material_light = 2131100605;

    /**
     * The run of three here, 2131100610 through 2131100612, follows a gap of four after
     * hint_pressed_alpha_material_light.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100610;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131100611;

    public static final int item_touch_helper_swipe_escape_velocity = 2131100612;

    /**
     * This run of three, 2131100653 through 2131100655, comes after a jump of 41 from
     * item_touch_helper_swipe_escape_velocity at 2131100612.
     */
    public static final int material_emphasis_disabled = 2131100653;

    public static final int material_emphasis_high_type = 2131100654;

    public static final int material_emphasis_medium = 2131100655;

    /**
     * The two fields here hold 2131100665 and 2131100666, after a jump of ten from
     * material_emphasis_medium.
     */
    public static final int material_text_view_test_line_height = 2131100665;

    public static final int material_text_view_test_line_height_override = 2131100666;

    /**
     * The mtrl_ fields from here to mtrl_toolbar_default_height form the largest prefix group in
     * the table, with 145 fields. Short gaps appear inside it at several points.
     */
    public static final int mtrl_alert_dialog_background_inset_bottom = 2131100677;

    public static final int mtrl_alert_dialog_background_inset_end = 2131100678;

    public static final int mtrl_alert_dialog_background_inset_start = 2131100679;

    public static final int mtrl_alert_dialog_background_inset_top = 2131100680;

    public static final int mtrl_alert_dialog_picker_background_inset = 2131100681;

    public static final int mtrl_badge_horizontal_edge_offset = 2131100682;

    public static final int mtrl_badge_long_text_horizontal_padding = 2131100683;

    public static final int mtrl_badge_radius = 2131100684;

    public static final int mtrl_badge_text_horizontal_edge_offset = 2131100685;

    public static final int mtrl_badge_text_size = 2131100686;

    public static final int mtrl_badge_with_text_radius = 2131100687;

    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131100688;

    public static final int mtrl_bottomappbar_fab_bottom_margin = 2131100689;

    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131100690;

    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131100691;

    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131100692;

    public static final int mtrl_bottomappbar_height = 2131100693;

    public static final int mtrl_btn_corner_radius = 2131100694;

    public static final int mtrl_btn_dialog_btn_min_width = 2131100695;

    public static final int mtrl_btn_disabled_elevation = 2131100696;

    public static final int mtrl_btn_disabled_z = 2131100697;

    public static final int mtrl_btn_elevation = 2131100698;

    public static final int mtrl_btn_focused_z = 2131100699;

    public static final int mtrl_btn_hovered_z = 2131100700;

    public static final int mtrl_btn_icon_btn_padding_left = 2131100701;

    public static final int mtrl_btn_icon_padding = 2131100702;

    public static final int mtrl_btn_inset = 2131100703;

    public static final int mtrl_btn_letter_spacing = 2131100704;

    public static final int mtrl_btn_padding_bottom = 2131100705;

    public static final int mtrl_btn_padding_left = 2131100706;

    public static final int mtrl_btn_padding_right = 2131100707;

    public static final int mtrl_btn_padding_top = 2131100708;

    public static final int mtrl_btn_pressed_z = 2131100709;

    public static final int mtrl_btn_stroke_size = 2131100710;

    public static final int mtrl_btn_text_btn_icon_padding = 2131100711;

    public static final int mtrl_btn_text_btn_padding_left = 2131100712;

    public static final int mtrl_btn_text_btn_padding_right = 2131100713;

    public static final int mtrl_btn_text_size = 2131100714;

    /**
     * mtrl_btn_z is 2131100715 and the next field, mtrl_calendar_action_height, is 2131100717. The
     * value 2131100716 between them belongs to no name in this class.
     */
    public static final int mtrl_btn_z = 2131100715;

    public static final int mtrl_calendar_action_height = 2131100717;

    public static final int mtrl_calendar_action_padding = 2131100718;

    public static final int mtrl_calendar_bottom_padding = 2131100719;

    public static final int mtrl_calendar_content_padding = 2131100720;

    public static final int mtrl_calendar_day_corner = 2131100721;

    public static final int mtrl_calendar_day_height = 2131100722;

    public static final int mtrl_calendar_day_horizontal_padding = 2131100723;

    public static final int mtrl_calendar_day_today_stroke = 2131100724;

    public static final int mtrl_calendar_day_vertical_padding = 2131100725;

    public static final int mtrl_calendar_day_width = 2131100726;

    public static final int mtrl_calendar_days_of_week_height = 2131100727;

    public static final int mtrl_calendar_dialog_background_inset = 2131100728;

    public static final int mtrl_calendar_header_content_padding = 2131100729;

    public static final int mtrl_calendar_header_content_padding_fullscreen = 2131100730;

    public static final int mtrl_calendar_header_divider_thickness = 2131100731;

    public static final int mtrl_calendar_header_height = 2131100732;

    public static final int mtrl_calendar_header_height_fullscreen = 2131100733;

    public static final int mtrl_calendar_header_selection_line_height = 2131100734;

    public static final int mtrl_calendar_header_text_padding = 2131100735;

    public static final int mtrl_calendar_header_toggle_margin_bottom = 2131100736;

    public static final int mtrl_calendar_header_toggle_margin_top = 2131100737;

    public static final int mtrl_calendar_landscape_header_width = 2131100738;

    public static final int mtrl_calendar_maximum_default_fullscreen_minor_axis = 2131100739;

    public static final int mtrl_calendar_month_horizontal_padding = 2131100740;

    public static final int mtrl_calendar_month_vertical_padding = 2131100741;

    public static final int mtrl_calendar_navigation_bottom_padding = 2131100742;

    public static final int mtrl_calendar_navigation_height = 2131100743;

    public static final int mtrl_calendar_navigation_top_padding = 2131100744;

    public static final int mtrl_calendar_pre_l_text_clip_padding = 2131100745;

    public static final int mtrl_calendar_selection_baseline_to_top_fullscreen = 2131100746;

    public static final int mtrl_calendar_selection_text_baseline_to_bottom = 2131100747;

    public static final int mtrl_calendar_selection_text_baseline_to_bottom_fullscreen = 2131100748;

    public static final int mtrl_calendar_selection_text_baseline_to_top = 2131100749;

    public static final int mtrl_calendar_text_input_padding_top = 2131100750;

    public static final int mtrl_calendar_title_baseline_to_top = 2131100751;

    public static final int mtrl_calendar_title_baseline_to_top_fullscreen = 2131100752;

    public static final int mtrl_calendar_year_corner = 2131100753;

    public static final int mtrl_calendar_year_height = 2131100754;

    public static final int mtrl_calendar_year_horizontal_padding = 2131100755;

    public static final int mtrl_calendar_year_vertical_padding = 2131100756;

    public static final int mtrl_calendar_year_width = 2131100757;

    public static final int mtrl_card_checked_icon_margin = 2131100758;

    public static final int mtrl_card_checked_icon_size = 2131100759;

    public static final int mtrl_card_corner_radius = 2131100760;

    public static final int mtrl_card_dragged_z = 2131100761;

    public static final int mtrl_card_elevation = 2131100762;

    public static final int mtrl_card_spacing = 2131100763;

    public static final int mtrl_chip_pressed_translation_z = 2131100764;

    public static final int mtrl_chip_text_size = 2131100765;

    /**
     * The value 2131100766 is skipped here, after mtrl_chip_text_size at 2131100765.
     */
    public static final int mtrl_exposed_dropdown_menu_popup_elevation = 2131100767;

    public static final int mtrl_exposed_dropdown_menu_popup_vertical_offset = 2131100768;

    public static final int mtrl_exposed_dropdown_menu_popup_vertical_padding = 2131100769;

    public static final int mtrl_extended_fab_bottom_padding = 2131100770;

    public static final int mtrl_extended_fab_corner_radius = 2131100771;

    public static final int mtrl_extended_fab_disabled_elevation = 2131100772;

    public static final int mtrl_extended_fab_disabled_translation_z = 2131100773;

    public static final int mtrl_extended_fab_elevation = 2131100774;

    public static final int mtrl_extended_fab_end_padding = 2131100775;

    public static final int mtrl_extended_fab_end_padding_icon = 2131100776;

    public static final int mtrl_extended_fab_icon_size = 2131100777;

    public static final int mtrl_extended_fab_icon_text_spacing = 2131100778;

    public static final int mtrl_extended_fab_min_height = 2131100779;

    public static final int mtrl_extended_fab_min_width = 2131100780;

    public static final int mtrl_extended_fab_start_padding = 2131100781;

    public static final int mtrl_extended_fab_start_padding_icon = 2131100782;

    public static final int mtrl_extended_fab_top_padding = 2131100783;

    public static final int mtrl_extended_fab_translation_z_base = 2131100784;

    public static final int mtrl_extended_fab_translation_z_hovered_focused = 2131100785;

    public static final int mtrl_extended_fab_translation_z_pressed = 2131100786;

    public static final int mtrl_fab_elevation = 2131100787;

    public static final int mtrl_fab_min_touch_target = 2131100788;

    public static final int mtrl_fab_translation_z_hovered_focused = 2131100789;

    public static final int mtrl_fab_translation_z_pressed = 2131100790;

    public static final int mtrl_high_ripple_default_alpha = 2131100791;

    public static final int mtrl_high_ripple_focused_alpha = 2131100792;

    public static final int mtrl_high_ripple_hovered_alpha = 2131100793;

    public static final int mtrl_high_ripple_pressed_alpha = 2131100794;

    public static final int mtrl_large_touch_target = 2131100795;

    public static final int mtrl_low_ripple_default_alpha = 2131100796;

    public static final int mtrl_low_ripple_focused_alpha = 2131100797;

    public static final int mtrl_low_ripple_hovered_alpha = 2131100798;

    public static final int mtrl_low_ripple_pressed_alpha = 2131100799;

    public static final int mtrl_min_touch_target_size = 2131100800;

    public static final int mtrl_navigation_elevation = 2131100801;

    public static final int mtrl_navigation_item_horizontal_padding = 2131100802;

    public static final int mtrl_navigation_item_icon_padding = 2131100803;

    public static final int mtrl_navigation_item_icon_size = 2131100804;

    public static final int mtrl_navigation_item_shape_horizontal_margin = 2131100805;

    public static final int mtrl_navigation_item_shape_vertical_margin = 2131100806;

    /**
     * Four values, 2131100807 through 2131100810, are skipped between
     * mtrl_navigation_item_shape_vertical_margin and this field.
     */
    public static final int mtrl_shape_corner_size_large_component = 2131100811;

    public static final int mtrl_shape_corner_size_medium_component = 2131100812;

    public static final int mtrl_shape_corner_size_small_component = 2131100813;

    /**
     * Values jump from 2131100813 to 2131100824 here, leaving ten unnamed numbers.
     */
    public static final int mtrl_snackbar_action_text_color_alpha = 2131100824;

    public static final int mtrl_snackbar_background_corner_radius = 2131100825;

    public static final int mtrl_snackbar_background_overlay_color_alpha = 2131100826;

    public static final int mtrl_snackbar_margin = 2131100827;

    public static final int mtrl_switch_thumb_elevation = 2131100828;

    public static final int mtrl_textinput_box_corner_radius_medium = 2131100829;

    public static final int mtrl_textinput_box_corner_radius_small = 2131100830;

    public static final int mtrl_textinput_box_label_cutout_padding = 2131100831;

    public static final int mtrl_textinput_box_stroke_width_default = 2131100832;

    public static final int mtrl_textinput_box_stroke_width_focused = 2131100833;

    /**
     * One value, 2131100834, is skipped between mtrl_textinput_box_stroke_width_focused and this
     * field.
     */
    public static final int mtrl_textinput_end_icon_margin_start = 2131100835;

    public static final int mtrl_textinput_outline_box_expanded_padding = 2131100836;

    public static final int mtrl_textinput_start_icon_margin_end = 2131100837;

    public static final int mtrl_toolbar_default_height = 2131100838;

    /**
     * The notification_ run holds 15 consecutive values, 2131100848 through 2131100862. It follows
     * a gap of nine after mtrl_toolbar_default_height at 2131100838.
     */
    public static final int notification_action_icon_size = 2131100848;

    public static final int notification_action_text_size = 2131100849;

    public static final int notification_big_circle_margin = 2131100850;

    public static final int notification_content_margin_start = 2131100851;

    public static final int notification_large_icon_height = 2131100852;

    public static final int notification_large_icon_width = 2131100853;

    public static final int notification_main_column_padding_top = 2131100854;

    public static final int notification_media_narrow_margin = 2131100855;

    public static final int notification_right_icon_size = 2131100856;

    public static final int notification_right_side_padding_top = 2131100857;

    public static final int notification_small_icon_background_padding = 2131100858;

    public static final int notification_small_icon_size_as_large = 2131100859;

    public static final int notification_subtext_size = 2131100860;

    public static final int notification_top_pad = 2131100861;

    public static final int notification_top_pad_large_text = 2131100862;

    /**
     * Like every other field, this one is public, static and final, so any code that can see the
     * class can read it whatever its name. Its value, 2131100905, follows a jump of 43 from
     * notification_top_pad_large_text.
     */
    public static final int test_mtrl_calendar_day_cornerSize = 2131100905;

    /**
     * The tooltip_ run closes the table with eight consecutive values, 2131100924 through
     * 2131100931.
     */
    public static final int tooltip_corner_radius = 2131100924;

    public static final int tooltip_horizontal_padding = 2131100925;

    public static final int tooltip_margin = 2131100926;

    public static final int tooltip_precise_anchor_extra_offset = 2131100927;

    public static final int tooltip_precise_anchor_threshold = 2131100928;

    public static final int tooltip_vertical_padding = 2131100929;

    public static final int tooltip_y_offset_non_touch = 2131100930;

    /**
     * This field holds the highest value in the table, 2131100931. That is below Integer.MAX_VALUE
     * (2147483647), so every value here is positive and fits an int without overflow.
     */
    public static final int tooltip_y_offset_touch = 2131100931;

    static {
        // This static initializer runs once, when the JVM initializes DimensionResources. Until it
        // runs, grid_spacing reads as 0, the default value for an int field. Removing the
        // assignment would leave the blank final unassigned, and javac rejects that.
        grid_spacing = 2131100597;
    }

}
