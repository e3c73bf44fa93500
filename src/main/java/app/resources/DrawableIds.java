/*
 * Holds integer identifiers for drawable resources as public static final ints, read as
 * DrawableIds.name. Some fields are initialized in the declaration and become compile-time
 * constants. The rest are blank finals set by the static block when the class is first
 * initialized. Taken together, the values ascend with the declaration order, and every field has
 * its own value. The abc_ fields fill one unbroken span, while the btn_, notification and tooltip
 * groups start after jumps in the numbering.
 */
package app.resources;

/**
 * Only constant fields are declared here, and nothing reassigns them once the static block has
 * run.
 */
public final class DrawableIds {

	/**
	 * A blank final that opens the abc_ span. It is assigned 2131165195 in the static block, so
	 * readers fetch it from this class at run time instead of having the number copied in, as
	 * happens for inline fields like the next one.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha;
	/**
	 * Initialized inline with 2131165196, so it is a compile-time constant. Code that reads it
	 * keeps its own copy of the number until recompiled.
	 */
	public static final int abc_action_bar_item_background_material = 2131165196;
	public static final int abc_btn_borderless_material;
	public static final int abc_btn_check_material;
	public static final int abc_btn_check_material_anim;
	/**
	 * The numbered frame fields take consecutive values, 2131165200 for _000 and 2131165201 for
	 * _015. They follow the blank finals assigned 2131165197 through 2131165199.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165200;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131165201;
	public static final int abc_btn_colored_material;
	public static final int abc_btn_default_mtrl_shape;
	public static final int abc_btn_radio_material;
	public static final int abc_btn_radio_material_anim;
	/**
	 * The radio frames at 2131165206 and 2131165207 and the switch frames at 2131165208 and
	 * 2131165209 form one inline run after the radio blank finals at 2131165204 and 2131165205.
	 */
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165206;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165207;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165208;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165209;
	/**
	 * The three cab fields are assigned 2131165210, 2131165211 and 2131165212 in the static block,
	 * just before the inline control background at 2131165213.
	 */
	public static final int abc_cab_background_internal_bg;
	public static final int abc_cab_background_top_material;
	public static final int abc_cab_background_top_mtrl_alpha;
	public static final int abc_control_background_material = 2131165213;
	public static final int abc_dialog_material_background;
	public static final int abc_edit_text_material;
	public static final int abc_ic_ab_back_material = 2131165216;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165217;
	public static final int abc_ic_clear_material = 2131165218;
	public static final int abc_ic_commit_search_api_mtrl_alpha;
	public static final int abc_ic_go_search_api_material = 2131165220;
	public static final int abc_ic_menu_copy_mtrl_am_alpha;
	public static final int abc_ic_menu_cut_mtrl_alpha;
	public static final int abc_ic_menu_overflow_material = 2131165223;
	public static final int abc_ic_menu_paste_mtrl_am_alpha;
	public static final int abc_ic_menu_selectall_mtrl_alpha;
	public static final int abc_ic_menu_share_mtrl_alpha;
	public static final int abc_ic_search_api_material = 2131165227;
	public static final int abc_ic_star_black_16dp = 2131165228;
	public static final int abc_ic_star_black_36dp = 2131165229;
	public static final int abc_ic_star_black_48dp = 2131165230;
	public static final int abc_ic_star_half_black_16dp = 2131165231;
	public static final int abc_ic_star_half_black_36dp = 2131165232;
	public static final int abc_ic_star_half_black_48dp = 2131165233;
	public static final int abc_ic_voice_search_api_material = 2131165234;
	public static final int abc_item_background_holo_dark = 2131165235;
	public static final int abc_item_background_holo_light = 2131165236;
	public static final int abc_list_divider_material = 2131165237;
	/**
	 * Assigned 2131165238, between abc_list_divider_material at 2131165237 and
	 * abc_list_focused_holo at 2131165239.
	 */
	public static final int abc_list_divider_mtrl_alpha;
	public static final int abc_list_focused_holo = 2131165239;
	public static final int abc_list_longpressed_holo = 2131165240;
	public static final int abc_list_pressed_holo_dark = 2131165241;
	public static final int abc_list_pressed_holo_light = 2131165242;
	public static final int abc_list_selector_background_transition_holo_dark = 2131165243;
	public static final int abc_list_selector_background_transition_holo_light = 2131165244;
	public static final int abc_list_selector_disabled_holo_dark = 2131165245;
	public static final int abc_list_selector_disabled_holo_light = 2131165246;
	public static final int abc_list_selector_holo_dark = 2131165247;
	public static final int abc_list_selector_holo_light = 2131165248;
	/**
	 * This field starts a blank-final run from 2131165249 to 2131165253 that also covers the popup
	 * and three ratingbar fields.
	 */
	public static final int abc_menu_hardkey_panel_mtrl_mult;
	public static final int abc_popup_background_mtrl_mult;
	public static final int abc_ratingbar_indicator_material;
	public static final int abc_ratingbar_material;
	public static final int abc_ratingbar_small_material;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165254;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165255;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165256;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131165257;
	public static final int abc_scrubber_track_mtrl_alpha = 2131165258;
	/**
	 * The seekbar, spinner, switch and first tab indicator fields take 2131165259 through
	 * 2131165266 in the static block. The inline tab indicator value 2131165267 follows directly.
	 */
	public static final int abc_seekbar_thumb_material;
	public static final int abc_seekbar_tick_mark_material;
	public static final int abc_seekbar_track_material;
	public static final int abc_spinner_mtrl_am_alpha;
	public static final int abc_spinner_textfield_background_material;
	public static final int abc_switch_thumb_material;
	public static final int abc_switch_track_mtrl_alpha;
	public static final int abc_tab_indicator_material;
	public static final int abc_tab_indicator_mtrl_alpha = 2131165267;
	/**
	 * The cursor, select handle and text field fields are all blank finals, assigned 2131165268
	 * through 2131165279 in declaration order.
	 */
	public static final int abc_text_cursor_material;
	public static final int abc_text_select_handle_left_mtrl_dark;
	public static final int abc_text_select_handle_left_mtrl_light;
	public static final int abc_text_select_handle_middle_mtrl_dark;
	public static final int abc_text_select_handle_middle_mtrl_light;
	public static final int abc_text_select_handle_right_mtrl_dark;
	public static final int abc_text_select_handle_right_mtrl_light;
	public static final int abc_textfield_activated_mtrl_alpha;
	public static final int abc_textfield_default_mtrl_alpha;
	public static final int abc_textfield_search_activated_mtrl_alpha;
	public static final int abc_textfield_search_default_mtrl_alpha;
	public static final int abc_textfield_search_material;
	/**
	 * Value 2131165280 closes the abc_ span. From 2131165195 through here, every number is used by
	 * exactly one field, 86 in all, whether set inline or in the static block.
	 */
	public static final int abc_vector_test = 2131165280;
	/**
	 * The btn_ fields restart at 2131165329, so the numbering skips ahead after the abc_ span. All
	 * eight, from 2131165329 to 2131165336, are inline constants.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131165329;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165330;
	public static final int btn_checkbox_unchecked_mtrl = 2131165331;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165332;
	public static final int btn_radio_off_mtrl = 2131165333;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131165334;
	public static final int btn_radio_on_mtrl = 2131165335;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131165336;
	/**
	 * The notification fields cover 2131165893 through 2131165904, twelve consecutive values with
	 * no blank finals among them.
	 */
	public static final int notification_action_background = 2131165893;
	public static final int notification_bg = 2131165894;
	public static final int notification_bg_low = 2131165895;
	public static final int notification_bg_low_normal = 2131165896;
	public static final int notification_bg_low_pressed = 2131165897;
	public static final int notification_bg_normal = 2131165898;
	public static final int notification_bg_normal_pressed = 2131165899;
	public static final int notification_icon_background = 2131165900;
	public static final int notification_template_icon_bg = 2131165901;
	public static final int notification_template_icon_low_bg = 2131165902;
	public static final int notification_tile_bg = 2131165903;
	public static final int notify_panel_notification_icon_bg = 2131165904;
	/**
	 * The two tooltip frames, 2131165985 and 2131165986, are the highest values in the class.
	 */
	public static final int tooltip_frame_dark = 2131165985;
	public static final int tooltip_frame_light = 2131165986;

	static {
		// Runs once, during class initialization, assigning each blank final in declaration order.
		// Until it completes, as in a re-entrant initialization, those fields read 0. Omitting or
		// repeating an assignment for any of them is a compile error.
		abc_ab_share_pack_mtrl_alpha = 2131165195;
		abc_btn_borderless_material = 2131165197;
		abc_btn_check_material = 2131165198;
		abc_btn_check_material_anim = 2131165199;
		abc_btn_colored_material = 2131165202;
		abc_btn_default_mtrl_shape = 2131165203;
		abc_btn_radio_material = 2131165204;
		abc_btn_radio_material_anim = 2131165205;
		abc_cab_background_internal_bg = 2131165210;
		abc_cab_background_top_material = 2131165211;
		abc_cab_background_top_mtrl_alpha = 2131165212;
		abc_dialog_material_background = 2131165214;
		abc_edit_text_material = 2131165215;
		abc_ic_commit_search_api_mtrl_alpha = 2131165219;
		abc_ic_menu_copy_mtrl_am_alpha = 2131165221;
		abc_ic_menu_cut_mtrl_alpha = 2131165222;
		abc_ic_menu_paste_mtrl_am_alpha = 2131165224;
		abc_ic_menu_selectall_mtrl_alpha = 2131165225;
		abc_ic_menu_share_mtrl_alpha = 2131165226;
		// The only blank final among the list drawables. It sits at 2131165238, between two inline
		// runs.
		abc_list_divider_mtrl_alpha = 2131165238;
		abc_menu_hardkey_panel_mtrl_mult = 2131165249;
		abc_popup_background_mtrl_mult = 2131165250;
		abc_ratingbar_indicator_material = 2131165251;
		abc_ratingbar_material = 2131165252;
		abc_ratingbar_small_material = 2131165253;
		abc_seekbar_thumb_material = 2131165259;
		abc_seekbar_tick_mark_material = 2131165260;
		abc_seekbar_track_material = 2131165261;
		abc_spinner_mtrl_am_alpha = 2131165262;
		abc_spinner_textfield_background_material = 2131165263;
		abc_switch_thumb_material = 2131165264;
		abc_switch_track_mtrl_alpha = 2131165265;
		abc_tab_indicator_material = 2131165266;
		abc_text_cursor_material = 2131165268;
		abc_text_select_handle_left_mtrl_dark = 2131165269;
		abc_text_select_handle_left_mtrl_light = 2131165270;
		abc_text_select_handle_middle_mtrl_dark = 2131165271;
		abc_text_select_handle_middle_mtrl_light = 2131165272;
		abc_text_select_handle_right_mtrl_dark = 2131165273;
		abc_text_select_handle_right_mtrl_light = 2131165274;
		abc_textfield_activated_mtrl_alpha = 2131165275;
		abc_textfield_default_mtrl_alpha = 2131165276;
		abc_textfield_search_activated_mtrl_alpha = 2131165277;
		abc_textfield_search_default_mtrl_alpha = 2131165278;
		// The last assignment, 2131165279, ends just below the inline abc_vector_test value
		// 2131165280.
		abc_textfield_search_material = 2131165279;
	}
}
