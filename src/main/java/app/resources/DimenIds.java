/*
 * Holds integer identifiers for dimension resources, one public static final int per name, read by
 * other code as DimenIds.name. Most fields get their value in the declaration. A few are blank
 * finals that the static block assigns once, when the class is initialized. Merged together, the
 * two sets give strictly ascending values in declaration order, and no two fields share a value.
 * Within each name prefix the values run without gaps. The numbering jumps between prefixes.
 */
package app.resources;

/**
 * Only static constants are declared here, and no method reads or changes them, so every field
 * keeps one fixed value for the life of the class.
 */
public final class DimenIds {
	/**
	 * A field initialized with a literal like this one is a compile-time constant. Classes that
	 * read it get the number copied into their own code, so a new value here only reaches them
	 * after they are recompiled.
	 */
	public static final int abc_action_bar_content_inset_material = 2131100411;
	public static final int abc_action_bar_content_inset_with_nav = 2131100412;
	public static final int abc_action_bar_default_height_material = 2131100413;
	public static final int abc_action_bar_default_padding_end_material = 2131100414;
	public static final int abc_action_bar_default_padding_start_material = 2131100415;
	public static final int abc_action_bar_elevation_material = 2131100416;
	public static final int abc_action_bar_icon_vertical_padding_material = 2131100417;
	public static final int abc_action_bar_overflow_padding_end_material = 2131100418;
	public static final int abc_action_bar_overflow_padding_start_material = 2131100419;
	/**
	 * A blank final. It is assigned 2131100420 in the static block, so it is not a compile-time
	 * constant. Readers load it from this class at run time, which initializes the class first. It
	 * also cannot serve as a switch case label.
	 */
	public static final int abc_action_bar_stacked_max_height;
	public static final int abc_action_bar_stacked_tab_max_width;
	/**
	 * Numbering resumes at 2131100422 because 2131100420 and 2131100421 belong to the two blank
	 * finals above.
	 */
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
	/**
	 * This field and the next one take 2131100433 and 2131100434 in the static block, filling the
	 * gap between 2131100432 above and 2131100435 below.
	 */
	public static final int abc_cascading_menus_min_smallest_width;
	public static final int abc_config_prefDialogWidth;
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
	public static final int abc_disabled_alpha_material_dark = 2131100450;
	public static final int abc_disabled_alpha_material_light = 2131100451;
	/**
	 * This field and the next one are assigned 2131100452 and 2131100453, between the light-alpha
	 * value 2131100451 and 2131100454 on the following line.
	 */
	public static final int abc_dropdownitem_icon_width;
	public static final int abc_dropdownitem_text_padding_left;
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
	/**
	 * The search-view pair gets 2131100465 and 2131100466 in the static block, so the progress bar
	 * at 2131100464 and the seekbar at 2131100467 stay adjacent in number.
	 */
	public static final int abc_search_view_preferred_height;
	public static final int abc_search_view_preferred_width;
	public static final int abc_seekbar_track_background_height_material = 2131100467;
	public static final int abc_seekbar_track_progress_height_material = 2131100468;
	public static final int abc_select_dialog_padding_start_material = 2131100469;
	public static final int abc_switch_padding = 2131100470;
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
	/**
	 * This ends the abc_ run. Counting the blank finals, the run covers every value from
	 * 2131100411 through 2131100488, which is 78 fields.
	 */
	public static final int abc_text_size_title_material_toolbar = 2131100488;
	/**
	 * The compat_ fields start at 2131100515, not at 2131100489. The values form contiguous runs
	 * per prefix, not one dense range, so arithmetic across prefixes cannot locate a field.
	 */
	public static final int compat_button_inset_horizontal_material = 2131100515;
	public static final int compat_button_inset_vertical_material = 2131100516;
	public static final int compat_button_padding_horizontal_material = 2131100517;
	public static final int compat_button_padding_vertical_material = 2131100518;
	public static final int compat_control_corner_material = 2131100519;
	public static final int compat_notification_large_icon_max_height = 2131100520;
	public static final int compat_notification_large_icon_max_width = 2131100521;
	/**
	 * These fields are distinct from abc_disabled_alpha_material_dark and _light above. They have
	 * the same suffix but different values, 2131100577 and 2131100578 against 2131100450 and
	 * 2131100451.
	 */
	public static final int disabled_alpha_material_dark = 2131100577;
	public static final int disabled_alpha_material_light = 2131100578;
	/**
	 * The highlight and hint alpha fields form one unbroken run from 2131100599 through
	 * 2131100605, seven values.
	 */
	public static final int highlight_alpha_material_colored = 2131100599;
	public static final int highlight_alpha_material_dark = 2131100600;
	public static final int highlight_alpha_material_light = 2131100601;
	public static final int hint_alpha_material_dark = 2131100602;
	public static final int hint_alpha_material_light = 2131100603;
	public static final int hint_pressed_alpha_material_dark = 2131100604;
	public static final int hint_pressed_alpha_material_light = 2131100605;
	/**
	 * The notification fields cover 2131100848 through 2131100862, fifteen consecutive values with
	 * every field initialized inline.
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
	 * The tooltip fields cover 2131100924 through 2131100931. Four of the eight are blank finals,
	 * so inline and static-block values alternate inside this run.
	 */
	public static final int tooltip_corner_radius = 2131100924;
	public static final int tooltip_horizontal_padding = 2131100925;
	public static final int tooltip_margin = 2131100926;
	/**
	 * Assigned 2131100927 and 2131100928 in the static block, sitting between tooltip_margin at
	 * 2131100926 and tooltip_vertical_padding at 2131100929.
	 */
	public static final int tooltip_precise_anchor_extra_offset;
	public static final int tooltip_precise_anchor_threshold;
	public static final int tooltip_vertical_padding = 2131100929;
	/**
	 * The last two fields are assigned 2131100930 and 2131100931, the highest values in the class.
	 */
	public static final int tooltip_y_offset_non_touch;
	public static final int tooltip_y_offset_touch;

	static {
		// The block runs once, during class initialization, in textual order. If initialization is
		// re-entered before it finishes, the blank finals it sets still read 0. Each blank final
		// must be assigned exactly once here, or the class does not compile.
		abc_action_bar_stacked_max_height = 2131100420;
		abc_action_bar_stacked_tab_max_width = 2131100421;
		abc_cascading_menus_min_smallest_width = 2131100433;
		abc_config_prefDialogWidth = 2131100434;
		abc_dropdownitem_icon_width = 2131100452;
		abc_dropdownitem_text_padding_left = 2131100453;
		abc_search_view_preferred_height = 2131100465;
		abc_search_view_preferred_width = 2131100466;
		// The tooltip assignments come last and use the largest values, matching the field order
		// above.
		tooltip_precise_anchor_extra_offset = 2131100927;
		tooltip_precise_anchor_threshold = 2131100928;
		tooltip_y_offset_non_touch = 2131100930;
		tooltip_y_offset_touch = 2131100931;
	}
}
