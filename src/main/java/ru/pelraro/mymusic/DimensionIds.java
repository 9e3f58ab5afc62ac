/*
 * Gives each dimension resource a named int constant, so other code can refer to a dimension by
 * name instead of by its raw number. Every field is public static final int with a literal
 * initializer, which makes it a compile-time constant: javac copies the value into each class that
 * reads it, so a changed number only reaches callers once they are recompiled. Fields are declared
 * in alphabetical order, but their values follow two bands, and the 229 values fill 2131296256
 * through 2131296484 with no gaps and no repeats. The class has no state and no methods, so there
 * is no call order to keep.
 */
package ru.pelraro.mymusic;

/**
 * Dimension resource ids.
 */
public final class DimensionIds {
    /**
     * The abc_ fields draw from both bands. Most take values from 2131296300 upward in name order,
     * while a scattered few use the lower band, 2131296256 to 2131296299, such as
     * abc_action_bar_content_inset_material here (2131296281). Keep every value distinct: code
     * that compares ids could not tell two equal fields apart, and two equal constants used as
     * case labels in one switch would not compile.
     */
    public static final int abc_action_bar_content_inset_material = 2131296281;
    public static final int abc_action_bar_content_inset_with_nav = 2131296282;
    /**
     * Declared third but valued 2131296258, below both neighbours (2131296282 above, 2131296283
     * below). Declaration order says nothing about numeric order, so one id cannot be found from
     * another by adding an offset or by a range check.
     */
    public static final int abc_action_bar_default_height_material = 2131296258;
    public static final int abc_action_bar_default_padding_end_material = 2131296283;
    public static final int abc_action_bar_default_padding_start_material = 2131296284;
    /**
     * From here the upper band starts: 2131296300, 2131296301, 2131296302, then 2131296303 at
     * abc_action_bar_stacked_max_height, because the lower-band field between them is skipped.
     */
    public static final int abc_action_bar_icon_vertical_padding_material = 2131296300;
    public static final int abc_action_bar_overflow_padding_end_material = 2131296301;
    public static final int abc_action_bar_overflow_padding_start_material = 2131296302;
    public static final int abc_action_bar_progress_bar_size = 2131296259;
    public static final int abc_action_bar_stacked_max_height = 2131296303;
    public static final int abc_action_bar_stacked_tab_max_width = 2131296304;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131296305;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131296306;
    public static final int abc_action_button_min_height_material = 2131296307;
    public static final int abc_action_button_min_width_material = 2131296308;
    public static final int abc_action_button_min_width_overflow_material = 2131296309;
    /**
     * Smallest value in the class, 2131296256, even though it is declared seventeenth.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131296256;
    public static final int abc_button_inset_horizontal_material = 2131296310;
    public static final int abc_button_inset_vertical_material = 2131296311;
    public static final int abc_button_padding_horizontal_material = 2131296312;
    public static final int abc_button_padding_vertical_material = 2131296313;
    public static final int abc_cascading_menus_min_smallest_width = 2131296314;
    /**
     * abc_config_prefDialogWidth through abc_dialog_min_width_minor take the run 2131296274 to
     * 2131296280 in name order. The exception is abc_dialog_list_padding_vertical_material, which
     * continues the upper band at 2131296318. The mixed-case identifier must be written exactly as
     * shown, since Java names are case-sensitive.
     */
    public static final int abc_config_prefDialogWidth = 2131296274;
    public static final int abc_control_corner_material = 2131296315;
    public static final int abc_control_inset_material = 2131296316;
    public static final int abc_control_padding_material = 2131296317;
    public static final int abc_dialog_fixed_height_major = 2131296275;
    public static final int abc_dialog_fixed_height_minor = 2131296276;
    public static final int abc_dialog_fixed_width_major = 2131296277;
    public static final int abc_dialog_fixed_width_minor = 2131296278;
    public static final int abc_dialog_list_padding_vertical_material = 2131296318;
    public static final int abc_dialog_min_width_major = 2131296279;
    public static final int abc_dialog_min_width_minor = 2131296280;
    public static final int abc_dialog_padding_material = 2131296319;
    public static final int abc_dialog_padding_top_material = 2131296320;
    /**
     * These two share a base name with disabled_alpha_material_dark and
     * disabled_alpha_material_light further down, but they are separate fields with separate
     * values (2131296321 and 2131296322 here, 2131296400 and 2131296401 there). The prefix decides
     * which one a caller gets.
     */
    public static final int abc_disabled_alpha_material_dark = 2131296321;
    public static final int abc_disabled_alpha_material_light = 2131296322;
    public static final int abc_dropdownitem_icon_width = 2131296323;
    public static final int abc_dropdownitem_text_padding_left = 2131296324;
    public static final int abc_dropdownitem_text_padding_right = 2131296325;
    public static final int abc_edit_text_inset_bottom_material = 2131296326;
    public static final int abc_edit_text_inset_horizontal_material = 2131296327;
    public static final int abc_edit_text_inset_top_material = 2131296328;
    public static final int abc_floating_window_z = 2131296329;
    public static final int abc_list_item_padding_horizontal_material = 2131296330;
    public static final int abc_panel_menu_list_width = 2131296331;
    public static final int abc_progress_bar_height_material = 2131296332;
    public static final int abc_search_view_preferred_height = 2131296333;
    public static final int abc_search_view_preferred_width = 2131296334;
    public static final int abc_seekbar_track_background_height_material = 2131296335;
    public static final int abc_seekbar_track_progress_height_material = 2131296336;
    public static final int abc_select_dialog_padding_start_material = 2131296337;
    /**
     * Lower-band value 2131296296, set between abc_select_dialog_padding_start_material
     * (2131296337) and abc_text_size_body_1_material (2131296338), which stay consecutive.
     */
    public static final int abc_switch_padding = 2131296296;
    public static final int abc_text_size_body_1_material = 2131296338;
    public static final int abc_text_size_body_2_material = 2131296339;
    public static final int abc_text_size_button_material = 2131296340;
    public static final int abc_text_size_caption_material = 2131296341;
    public static final int abc_text_size_display_1_material = 2131296342;
    public static final int abc_text_size_display_2_material = 2131296343;
    public static final int abc_text_size_display_3_material = 2131296344;
    public static final int abc_text_size_display_4_material = 2131296345;
    public static final int abc_text_size_headline_material = 2131296346;
    public static final int abc_text_size_large_material = 2131296347;
    public static final int abc_text_size_medium_material = 2131296348;
    public static final int abc_text_size_menu_header_material = 2131296349;
    public static final int abc_text_size_menu_material = 2131296350;
    public static final int abc_text_size_small_material = 2131296351;
    public static final int abc_text_size_subhead_material = 2131296352;
    /**
     * The two toolbar text sizes take the adjacent lower-band values 2131296260 and 2131296261.
     * The other abc_text_size_ fields run from 2131296338 to 2131296353 in name order.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 2131296260;
    public static final int abc_text_size_title_material = 2131296353;
    public static final int abc_text_size_title_material_toolbar = 2131296261;
    /**
     * The upper band resumes one past the last abc_ value: 2131296353, then 2131296354 here, then
     * 2131296355 at cardview_compat_inset_shadow.
     */
    public static final int appbar_padding_top = 2131296354;
    public static final int cardview_compat_inset_shadow = 2131296355;
    public static final int cardview_default_elevation = 2131296356;
    public static final int cardview_default_radius = 2131296357;
    /**
     * Every cast_ field sits in the upper band. Its 21 fields take 2131296358 through 2131296378
     * consecutively, with no lower-band member.
     */
    public static final int cast_intro_overlay_button_margin_bottom = 2131296358;
    public static final int cast_intro_overlay_focus_radius = 2131296359;
    public static final int cast_intro_overlay_title_margin_top = 2131296360;
    public static final int cast_libraries_material_featurehighlight_center_horizontal_offset = 2131296361;
    public static final int cast_libraries_material_featurehighlight_center_threshold = 2131296362;
    public static final int cast_libraries_material_featurehighlight_inner_margin = 2131296363;
    public static final int cast_libraries_material_featurehighlight_inner_radius = 2131296364;
    public static final int cast_libraries_material_featurehighlight_outer_padding = 2131296365;
    public static final int cast_libraries_material_featurehighlight_text_body_size = 2131296366;
    public static final int cast_libraries_material_featurehighlight_text_header_size = 2131296367;
    public static final int cast_libraries_material_featurehighlight_text_horizontal_margin = 2131296368;
    public static final int cast_libraries_material_featurehighlight_text_horizontal_offset = 2131296369;
    public static final int cast_libraries_material_featurehighlight_text_max_width = 2131296370;
    public static final int cast_libraries_material_featurehighlight_text_vertical_space = 2131296371;
    public static final int cast_mini_controller_font_size_line1 = 2131296372;
    public static final int cast_mini_controller_font_size_line2 = 2131296373;
    public static final int cast_mini_controller_icon_height = 2131296374;
    public static final int cast_mini_controller_icon_width = 2131296375;
    public static final int cast_notification_image_size = 2131296376;
    public static final int cast_tracks_chooser_dialog_no_message_text_size = 2131296377;
    public static final int cast_tracks_chooser_dialog_row_text_size = 2131296378;
    /**
     * Most design_ fields continue the upper band from 2131296379 to 2131296399. Eight of them use
     * the lower band from 2131296285 to 2131296292, also in name order:
     * design_navigation_max_width 2131296285, the snackbar inline, corner, spacing, max and min
     * fields 2131296286 to 2131296290, padding_vertical_2lines 2131296291 and
     * design_tab_scrollable_min_width 2131296292.
     */
    public static final int design_appbar_elevation = 2131296379;
    public static final int design_bottom_sheet_modal_elevation = 2131296380;
    public static final int design_bottom_sheet_modal_peek_height = 2131296381;
    public static final int design_fab_border_width = 2131296382;
    public static final int design_fab_elevation = 2131296383;
    public static final int design_fab_image_size = 2131296384;
    public static final int design_fab_size_mini = 2131296385;
    public static final int design_fab_size_normal = 2131296386;
    public static final int design_fab_translation_z_pressed = 2131296387;
    public static final int design_navigation_elevation = 2131296388;
    public static final int design_navigation_icon_padding = 2131296389;
    public static final int design_navigation_icon_size = 2131296390;
    public static final int design_navigation_max_width = 2131296285;
    public static final int design_navigation_padding_bottom = 2131296391;
    public static final int design_navigation_separator_vertical_padding = 2131296392;
    public static final int design_snackbar_action_inline_max_width = 2131296286;
    public static final int design_snackbar_background_corner_radius = 2131296287;
    public static final int design_snackbar_elevation = 2131296393;
    public static final int design_snackbar_extra_spacing_horizontal = 2131296288;
    public static final int design_snackbar_max_width = 2131296289;
    public static final int design_snackbar_min_width = 2131296290;
    public static final int design_snackbar_padding_horizontal = 2131296394;
    public static final int design_snackbar_padding_vertical = 2131296395;
    public static final int design_snackbar_padding_vertical_2lines = 2131296291;
    public static final int design_snackbar_text_size = 2131296396;
    public static final int design_tab_max_width = 2131296397;
    public static final int design_tab_scrollable_min_width = 2131296292;
    public static final int design_tab_text_size = 2131296398;
    public static final int design_tab_text_size_2line = 2131296399;
    public static final int disabled_alpha_material_dark = 2131296400;
    public static final int disabled_alpha_material_light = 2131296401;
    /**
     * Numbered like its neighbours (2131296402). The value says nothing about what the dimension
     * holds.
     */
    public static final int half_pixel_fix = 2131296402;
    public static final int highlight_alpha_material_colored = 2131296403;
    public static final int highlight_alpha_material_dark = 2131296404;
    public static final int highlight_alpha_material_light = 2131296405;
    /**
     * Three item_touch_helper_ fields with the consecutive values 2131296406, 2131296407 and
     * 2131296408.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296406;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131296407;
    public static final int item_touch_helper_swipe_escape_velocity = 2131296408;
    public static final int list_divider_height = 2131296409;
    public static final int login_screen_background_margin = 2131296410;
    /**
     * A lower-band value, 2131296293, placed between login_screen_background_margin (2131296410)
     * and mw_ab_elevation (2131296411), which stay consecutive.
     */
    public static final int mr_media_route_controller_art_max_height = 2131296293;
    /**
     * The mw_ group mixes bands. Upper-band fields run 2131296411 to 2131296431. Twelve fields use
     * the lower band: for example mw_blur_tabs_content_margin is 2131296257, the second smallest
     * in the class, and the three mw_rating_banner_ fields are 2131296266 to 2131296268.
     */
    public static final int mw_ab_elevation = 2131296411;
    public static final int mw_bar_size = 2131296412;
    public static final int mw_blur_tabs_content_margin = 2131296257;
    public static final int mw_buttons_size = 2131296413;
    public static final int mw_buttons_size_playlist = 2131296414;
    public static final int mw_collection_cover_size_list = 2131296415;
    public static final int mw_collections_filed_cover_size = 2131296416;
    public static final int mw_collections_min_cover_size = 2131296295;
    public static final int mw_cover_size = 2131296417;
    public static final int mw_dialog_padding = 2131296297;
    public static final int mw_friend_music_avatar_size = 2131296418;
    public static final int mw_friends_avatar_size = 2131296419;
    public static final int mw_lists_padding = 2131296262;
    public static final int mw_menu_width = 2131296263;
    /**
     * Upper band again: mw_miniplayer_height 2131296420 follows mw_friends_avatar_size 2131296419,
     * skipping the lower-band mw_lists_padding and mw_menu_width between them.
     */
    public static final int mw_miniplayer_height = 2131296420;
    public static final int mw_padding = 2131296421;
    public static final int mw_padding_blur_tabs_land = 2131296294;
    public static final int mw_padding_small = 2131296422;
    public static final int mw_padding_smallest = 2131296423;
    public static final int mw_player_cover_padding = 2131296424;
    public static final int mw_playlist_avatar = 2131296425;
    public static final int mw_playlist_buttons_padding = 2131296264;
    public static final int mw_playlist_cover_size = 2131296265;
    public static final int mw_profile_avatar_size = 2131296426;
    public static final int mw_rating_banner_button_margin = 2131296266;
    public static final int mw_rating_banner_button_width = 2131296267;
    public static final int mw_rating_banner_height = 2131296268;
    public static final int mw_small_avatar_size = 2131296427;
    public static final int mw_status_bar_fit_size = 2131296298;
    public static final int mw_track_cover_medium_size = 2131296428;
    public static final int mw_track_cover_small_size = 2131296429;
    public static final int mw_track_duration_fade_edge_length = 2131296430;
    public static final int mw_track_item_height = 2131296431;
    /**
     * Three separate notification_large_icon_ fields, height, size and width, valued 2131296432 to
     * 2131296434. Reading one in place of another gives a different resource.
     */
    public static final int notification_large_icon_height = 2131296432;
    public static final int notification_large_icon_size = 2131296433;
    public static final int notification_large_icon_width = 2131296434;
    public static final int notification_subtext_size = 2131296435;
    /**
     * Numbered 2131296436 in the upper band, like any other field.
     */
    public static final int one_dp = 2131296436;
    /**
     * All ten place_autocomplete_ fields are consecutive in the upper band, from 2131296437 to
     * 2131296446.
     */
    public static final int place_autocomplete_button_padding = 2131296437;
    public static final int place_autocomplete_powered_by_google_height = 2131296438;
    public static final int place_autocomplete_powered_by_google_start = 2131296439;
    public static final int place_autocomplete_prediction_height = 2131296440;
    public static final int place_autocomplete_prediction_horizontal_margin = 2131296441;
    public static final int place_autocomplete_prediction_primary_text = 2131296442;
    public static final int place_autocomplete_prediction_secondary_text = 2131296443;
    public static final int place_autocomplete_progress_horizontal_margin = 2131296444;
    public static final int place_autocomplete_progress_size = 2131296445;
    public static final int place_autocomplete_separator_start = 2131296446;
    /**
     * The two preference_fragment_ paddings take 2131296447 and 2131296448.
     */
    public static final int preference_fragment_padding_bottom = 2131296447;
    public static final int preference_fragment_padding_side = 2131296448;
    /**
     * rcmd_banner_padding uses the lower band (2131296269), while its rcmd_progress_ siblings
     * below use 2131296449 and 2131296450, so values are not grouped by prefix.
     */
    public static final int rcmd_banner_padding = 2131296269;
    public static final int rcmd_progress_offset = 2131296449;
    public static final int rcmd_progress_width = 2131296450;
    /**
     * The ringtone_ and switch_view_ fields run consecutively from 2131296451 to 2131296455.
     */
    public static final int ringtone_layout_padding = 2131296451;
    public static final int ringtone_range_seeker_inner_width = 2131296452;
    public static final int ringtone_range_seeker_width = 2131296453;
    public static final int switch_view_button_height = 2131296454;
    public static final int switch_view_button_width = 2131296455;
    public static final int timeline_item_width = 2131296456;
    public static final int tutorial_download_all_text_top_margin = 2131296457;
    /**
     * Four tutorial_ text margins, hello, optimal, share and subscribe, hold the lower-band run
     * 2131296270 to 2131296273. The other tutorial_ fields span 2131296457 to 2131296470 in name
     * order.
     */
    public static final int tutorial_hello_text_top_margin = 2131296270;
    public static final int tutorial_move_window_elapsing_offset = 2131296458;
    public static final int tutorial_optimal_text_top_margin = 2131296271;
    public static final int tutorial_share_text_top_margin = 2131296272;
    public static final int tutorial_subscribe_text_top_margin = 2131296273;
    public static final int tutorial_text_animation_translation = 2131296459;
    public static final int tutorial_text_margin = 2131296460;
    public static final int tutorial_window_frosting_offset = 2131296461;
    /**
     * The eight tutorial_window_size_ fields take 2131296462 to 2131296470, ending the tutorial_
     * group.
     */
    public static final int tutorial_window_size_artist = 2131296462;
    public static final int tutorial_window_size_download = 2131296463;
    public static final int tutorial_window_size_download_all = 2131296464;
    public static final int tutorial_window_size_fab = 2131296465;
    public static final int tutorial_window_size_icon_button = 2131296466;
    public static final int tutorial_window_size_preview = 2131296467;
    public static final int tutorial_window_size_sort = 2131296468;
    public static final int tutorial_window_size_subscribe = 2131296469;
    public static final int tutorial_window_size_tab = 2131296470;
    /**
     * The vk_share_ group ends the class. vk_share_dialog_view_padding holds 2131296299, the top
     * of the lower band, and the rest run 2131296471 to 2131296484.
     */
    public static final int vk_share_dialog_padding = 2131296471;
    public static final int vk_share_dialog_padding_top = 2131296472;
    public static final int vk_share_dialog_view_padding = 2131296299;
    public static final int vk_share_link_top_margin = 2131296473;
    public static final int vk_share_send_text_size = 2131296474;
    public static final int vk_share_settings_button_min_height = 2131296475;
    public static final int vk_share_title_link_host_size = 2131296476;
    public static final int vk_share_title_link_title_size = 2131296477;
    public static final int vk_share_title_text_size = 2131296478;
    public static final int vk_share_top_button_padding_left = 2131296479;
    public static final int vk_share_top_button_padding_right = 2131296480;
    public static final int vk_share_top_image_margin = 2131296481;
    public static final int vk_share_top_line_margin = 2131296482;
    public static final int vk_share_top_panel_height = 2131296483;
    /**
     * Largest value in the class, 2131296484. With the 229 fields filling 2131296256 through
     * 2131296484, every number in that range is already taken.
     */
    public static final int vk_share_top_title_margin = 2131296484;
}
