/*
 * Holds the integer IDs of color resources as public static final int fields, so other code can
 * name a color by field instead of writing its number. Almost every field is a compile-time
 * constant set at its declaration; act_line and def_title_color are declared blank and assigned in
 * the static initializer. There are no methods and no mutable state. The fields appear in
 * alphabetical name order, which is also ascending value order.
 */
package app.dialog;

/**
 * Every value shares the upper half 0x7f05, so only the low 16 bits differ between entries; giving
 * a new field a value another field already uses would make two names refer to one resource.
 */
public final class ColorRes {
    /**
     * Values rise in declaration order but are not contiguous: abc_color_highlight_material at
     * 0x7f050006 is followed by 0x7f050009. So never derive one ID by adding an offset to another;
     * read the named field.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f050002;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f050003;
    public static final int abc_btn_colored_borderless_text_material = 0x7f050004;
    public static final int abc_btn_colored_text_material = 0x7f050005;
    public static final int abc_color_highlight_material = 0x7f050006;
    public static final int abc_hint_foreground_material_dark = 0x7f050009;
    public static final int abc_hint_foreground_material_light = 0x7f05000a;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f05000b;
    public static final int abc_primary_text_disable_only_material_light = 0x7f05000c;
    public static final int abc_primary_text_material_dark = 0x7f05000d;
    public static final int abc_primary_text_material_light = 0x7f05000e;
    public static final int abc_search_url_text = 0x7f05000f;
    public static final int abc_search_url_text_normal = 0x7f050010;
    public static final int abc_search_url_text_pressed = 0x7f050011;
    public static final int abc_search_url_text_selected = 0x7f050012;
    public static final int abc_secondary_text_material_dark = 0x7f050013;
    public static final int abc_secondary_text_material_light = 0x7f050014;
    public static final int abc_tint_btn_checkable = 0x7f050015;
    public static final int abc_tint_default = 0x7f050016;
    public static final int abc_tint_edittext = 0x7f050017;
    public static final int abc_tint_seek_thumb = 0x7f050018;
    public static final int abc_tint_spinner = 0x7f050019;
    public static final int abc_tint_switch_track = 0x7f05001a;
    /**
     * Sorting is by full name across prefixes, so the accent_ and act_ entries come after every
     * abc_ entry and before background_. Their values continue upward, from 0x7f05001a to
     * 0x7f050027.
     */
    public static final int accent_material_dark = 0x7f050027;
    public static final int accent_material_light = 0x7f050028;
    public static final int act_def_bg = 0x7f05002f;
    /**
     * Blank final rather than initialized here, so it is not a compile-time constant. Other
     * classes read it from ColorRes at run time instead of inlining the number, it cannot be used
     * as a switch case label, and the first such read runs the static initializer that sets it.
     */
    public static final int act_line;
    public static final int act_sel_bg = 0x7f050031;
    public static final int background_floating_material_dark = 0x7f050039;
    public static final int background_floating_material_light = 0x7f05003a;
    public static final int background_material_dark = 0x7f05003b;
    public static final int background_material_light = 0x7f05003c;
    public static final int bright_foreground_disabled_material_dark = 0x7f05004e;
    public static final int bright_foreground_disabled_material_light = 0x7f05004f;
    public static final int bright_foreground_inverse_material_dark = 0x7f050050;
    public static final int bright_foreground_inverse_material_light = 0x7f050051;
    public static final int bright_foreground_material_dark = 0x7f050052;
    public static final int bright_foreground_material_light = 0x7f050053;
    public static final int button_material_dark = 0x7f050056;
    public static final int button_material_light = 0x7f050057;
    public static final int cardview_dark_background = 0x7f05005a;
    public static final int cardview_light_background = 0x7f05005b;
    public static final int cardview_shadow_end_color = 0x7f05005c;
    public static final int cardview_shadow_start_color = 0x7f05005d;
    public static final int def_left_color = 0x7f050078;
    public static final int def_message_color = 0x7f050079;
    public static final int def_right_color = 0x7f05007c;
    /**
     * Blank final like act_line, so the same run-time read and switch-label limits apply to it.
     */
    public static final int def_title_color;
    public static final int design_bottom_navigation_shadow_color = 0x7f050080;
    public static final int design_default_color_primary = 0x7f050096;
    public static final int design_default_color_primary_dark = 0x7f050097;
    public static final int design_error = 0x7f05009c;
    public static final int design_fab_shadow_end_color = 0x7f05009d;
    public static final int design_fab_shadow_mid_color = 0x7f05009e;
    public static final int design_fab_shadow_start_color = 0x7f05009f;
    public static final int design_fab_stroke_end_inner_color = 0x7f0500a0;
    public static final int design_fab_stroke_end_outer_color = 0x7f0500a1;
    public static final int design_fab_stroke_top_inner_color = 0x7f0500a2;
    public static final int design_fab_stroke_top_outer_color = 0x7f0500a3;
    public static final int design_snackbar_background_color = 0x7f0500a5;
    public static final int dim_foreground_disabled_material_dark = 0x7f0500a6;
    public static final int dim_foreground_disabled_material_light = 0x7f0500a7;
    public static final int dim_foreground_material_dark = 0x7f0500a8;
    public static final int dim_foreground_material_light = 0x7f0500a9;
    public static final int error_color_material = 0x7f0500b1;
    public static final int error_color_material_dark = 0x7f0500b2;
    public static final int error_color_material_light = 0x7f0500b3;
    public static final int foreground_material_dark = 0x7f0500b6;
    public static final int foreground_material_light = 0x7f0500b7;
    public static final int highlighted_text_material_dark = 0x7f0500c2;
    public static final int highlighted_text_material_light = 0x7f0500c3;
    public static final int material_blue_grey_800 = 0x7f0500cf;
    public static final int material_blue_grey_900 = 0x7f0500d0;
    public static final int material_blue_grey_950 = 0x7f0500d1;
    public static final int material_deep_teal_200 = 0x7f0500d2;
    public static final int material_deep_teal_500 = 0x7f0500d3;
    public static final int material_grey_100 = 0x7f0500d4;
    public static final int material_grey_300 = 0x7f0500d5;
    /**
     * Names compare as strings, not numbers. That is why material_grey_50 (0x7f0500d6) comes after
     * material_grey_300 (0x7f0500d5) and before material_grey_600.
     */
    public static final int material_grey_50 = 0x7f0500d6;
    public static final int material_grey_600 = 0x7f0500d7;
    public static final int material_grey_800 = 0x7f0500d8;
    public static final int material_grey_850 = 0x7f0500d9;
    public static final int material_grey_900 = 0x7f0500da;
    /**
     * The mtrl_ entries follow the material_ ones because "material" sorts before "mtrl"; the jump
     * from 0x7f0500da to 0x7f0500f0 is another place where values skip.
     */
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f0500f0;
    public static final int mtrl_bottom_nav_item_tint = 0x7f0500f2;
    public static final int mtrl_btn_bg_color_selector = 0x7f0500f4;
    public static final int mtrl_btn_ripple_color = 0x7f0500f5;
    public static final int mtrl_btn_stroke_color_selector = 0x7f0500f6;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f0500f8;
    public static final int mtrl_btn_text_color_disabled = 0x7f0500f9;
    public static final int mtrl_btn_text_color_selector = 0x7f0500fa;
    public static final int mtrl_btn_transparent_bg_color = 0x7f0500fb;
    public static final int mtrl_chip_background_color = 0x7f050100;
    public static final int mtrl_chip_close_icon_tint = 0x7f050101;
    public static final int mtrl_chip_ripple_color = 0x7f050102;
    public static final int mtrl_chip_text_color = 0x7f050104;
    public static final int mtrl_fab_ripple_color = 0x7f05010b;
    public static final int mtrl_scrim_color = 0x7f050117;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f050118;
    public static final int mtrl_tabs_icon_color_selector = 0x7f050119;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f05011a;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f05011b;
    public static final int mtrl_tabs_ripple_color = 0x7f05011c;
    public static final int mtrl_text_btn_text_color_selector = 0x7f05011d;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f05011e;
    public static final int mtrl_textinput_disabled_color = 0x7f05011f;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f050120;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f050122;
    public static final int notification_action_color_filter = 0x7f050127;
    public static final int notification_icon_bg_color = 0x7f050128;
    public static final int notification_material_background_media_default_color = 0x7f050129;
    /**
     * Every _dark/_light pair in this table differs by exactly one, dark first, because "_dark"
     * sorts before "_light". Code that picks a theme variant should still name the field rather
     * than add 1 to the dark ID.
     */
    public static final int primary_dark_material_dark = 0x7f050135;
    public static final int primary_dark_material_light = 0x7f050136;
    public static final int primary_material_dark = 0x7f05013e;
    public static final int primary_material_light = 0x7f05013f;
    public static final int primary_text_default_material_dark = 0x7f050146;
    public static final int primary_text_default_material_light = 0x7f050147;
    public static final int primary_text_disabled_material_dark = 0x7f050148;
    public static final int primary_text_disabled_material_light = 0x7f050149;
    public static final int ripple_material_dark = 0x7f05014d;
    public static final int ripple_material_light = 0x7f05014e;
    public static final int secondary_text_default_material_dark = 0x7f050157;
    public static final int secondary_text_default_material_light = 0x7f050158;
    public static final int secondary_text_disabled_material_dark = 0x7f050159;
    public static final int secondary_text_disabled_material_light = 0x7f05015a;
    public static final int switch_thumb_disabled_material_dark = 0x7f05015d;
    public static final int switch_thumb_disabled_material_light = 0x7f05015e;
    public static final int switch_thumb_material_dark = 0x7f05015f;
    public static final int switch_thumb_material_light = 0x7f050160;
    public static final int switch_thumb_normal_material_dark = 0x7f050161;
    public static final int switch_thumb_normal_material_light = 0x7f050162;
    /**
     * Last by name, so it holds the largest value in the table, 0x7f05016a.
     */
    public static final int tooltip_background_dark = 0x7f050169;
    public static final int tooltip_background_light = 0x7f05016a;

    static {
        // A blank final must be assigned exactly once before the static initializer ends, or the
        // class does not compile; removing either line here, or assigning a field twice, breaks
        // the build.
        act_line = 0x7f050030;
        // 0x7f05007d puts def_title_color one above def_right_color (0x7f05007c), matching its
        // place in the name order.
        def_title_color = 0x7f05007d;
    }
}
