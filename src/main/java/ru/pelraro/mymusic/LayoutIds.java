/*
 * Declares 183 public int constants in a final class with no methods, so it only groups values
 * under one name for other code to read. Each field is a static final int set from a literal,
 * which makes it a compile-time constant: Java copies the value into every class that reads it, so
 * changing a value here means recompiling those readers too. The values run from 2130903040 to
 * 2130903222 without gaps, rising by one per field in declaration order. The names are listed
 * alphabetically, so a field's value equals 2130903040 plus the number of fields above it.
 */
package ru.pelraro.mymusic;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance would carry
 * no state, since every field is static.
 */
public final class LayoutIds {
    /**
     * First and lowest value, which the rest count up from. The field k places below this one
     * holds 2130903040 + k.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_button_bar_material = 2130903049;
    public static final int abc_alert_dialog_material = 2130903050;
    public static final int abc_dialog_title_material = 2130903051;
    public static final int abc_expanded_menu_layout = 2130903052;
    public static final int abc_list_menu_item_checkbox = 2130903053;
    public static final int abc_list_menu_item_icon = 2130903054;
    public static final int abc_list_menu_item_layout = 2130903055;
    public static final int abc_list_menu_item_radio = 2130903056;
    public static final int abc_popup_menu_header_item_layout = 2130903057;
    public static final int abc_popup_menu_item_layout = 2130903058;
    public static final int abc_screen_content_include = 2130903059;
    public static final int abc_screen_simple = 2130903060;
    public static final int abc_screen_simple_overlay_action_mode = 2130903061;
    public static final int abc_screen_toolbar = 2130903062;
    public static final int abc_search_dropdown_item_icons_2line = 2130903063;
    public static final int abc_search_view = 2130903064;
    public static final int abc_select_dialog_material = 2130903065;
    /**
     * The ac_ names start at offset 26 because 26 abc_ constants sit above them: 2130903040 + 26 =
     * 2130903066.
     */
    public static final int ac_auth = 2130903066;
    public static final int ac_big_image = 2130903067;
    public static final int ac_blured_tabs = 2130903068;
    public static final int ac_login = 2130903069;
    public static final int ac_main_menu = 2130903070;
    public static final int ac_music = 2130903071;
    public static final int ac_music_search = 2130903072;
    public static final int ac_popup = 2130903073;
    public static final int ac_ringtone = 2130903074;
    /**
     * The cast_ names sort after every ac_ name, so their run starts at offset 35, giving
     * 2130903075.
     */
    public static final int cast_help_text = 2130903075;
    public static final int cast_intro_overlay = 2130903076;
    public static final int cast_mini_controller = 2130903077;
    public static final int cast_tracks_chooser_dialog_layout = 2130903078;
    public static final int cast_tracks_chooser_dialog_row_layout = 2130903079;
    /**
     * content sorts before content_toolbar because the shorter name is a prefix of the longer one,
     * so content takes offset 40 and content_toolbar takes 41.
     */
    public static final int content = 2130903080;
    public static final int content_toolbar = 2130903081;
    /**
     * The design_ run starts at offset 42 (2130903082) and holds twelve constants, ending at
     * 2130903093.
     */
    public static final int design_bottom_sheet_dialog = 2130903082;
    public static final int design_layout_snackbar = 2130903083;
    public static final int design_layout_snackbar_include = 2130903084;
    public static final int design_layout_tab_icon = 2130903085;
    public static final int design_layout_tab_text = 2130903086;
    public static final int design_menu_item_action_area = 2130903087;
    public static final int design_navigation_item = 2130903088;
    public static final int design_navigation_item_header = 2130903089;
    public static final int design_navigation_item_separator = 2130903090;
    public static final int design_navigation_item_subheader = 2130903091;
    public static final int design_navigation_menu = 2130903092;
    public static final int design_navigation_menu_item = 2130903093;
    /**
     * The dialog_ names take offsets 54 to 62. dialog_item_extended comes before its _create and
     * _favorite variants because it is their prefix.
     */
    public static final int dialog_feedback = 2130903094;
    public static final int dialog_item_extended = 2130903095;
    public static final int dialog_item_extended_create = 2130903096;
    public static final int dialog_item_extended_favorite = 2130903097;
    public static final int dialog_item_simple = 2130903098;
    public static final int dialog_login_popup = 2130903099;
    public static final int dialog_ringtone = 2130903100;
    public static final int dialog_sleep_timer = 2130903101;
    public static final int dialog_sleep_timer_title = 2130903102;
    public static final int footer_search_history = 2130903103;
    /**
     * The fr_ run is the longest: 31 constants from offset 64 to 94, that is 2130903104 through
     * 2130903134.
     */
    public static final int fr_audiofx = 2130903104;
    public static final int fr_auth_login = 2130903105;
    public static final int fr_auth_register = 2130903106;
    public static final int fr_auth_sms_code = 2130903107;
    public static final int fr_auth_welcome = 2130903108;
    public static final int fr_cluster_rcmd = 2130903109;
    public static final int fr_friends = 2130903110;
    public static final int fr_friends_new = 2130903111;
    public static final int fr_licensed_tracks = 2130903112;
    public static final int fr_modify_tags_dialog = 2130903113;
    public static final int fr_music_catalog = 2130903114;
    public static final int fr_music_my_playlists = 2130903115;
    public static final int fr_music_my_unreg = 2130903116;
    public static final int fr_my_profile = 2130903117;
    public static final int fr_new_playlist = 2130903118;
    public static final int fr_new_playlist_dialog = 2130903119;
    public static final int fr_player = 2130903120;
    public static final int fr_playlist_info_dialog = 2130903121;
    public static final int fr_recycler_view = 2130903122;
    public static final int fr_recycler_view_sections = 2130903123;
    public static final int fr_refreshable_tracks = 2130903124;
    public static final int fr_ringtone = 2130903125;
    public static final int fr_search_playlists = 2130903126;
    public static final int fr_search_tracks = 2130903127;
    public static final int fr_select_theme_dialog = 2130903128;
    public static final int fr_simple_tracks = 2130903129;
    public static final int fr_simple_tracks_new = 2130903130;
    public static final int fr_splash = 2130903131;
    public static final int fr_standalone_track_list = 2130903132;
    public static final int fr_tutorial = 2130903133;
    public static final int fr_welcome_slogan_page = 2130903134;
    /**
     * The header_ run starts at offset 95, giving 2130903135, and holds 17 constants.
     */
    public static final int header_catalog = 2130903135;
    public static final int header_default_playlist = 2130903136;
    public static final int header_filter_tags_dialog = 2130903137;
    public static final int header_found_playlists = 2130903138;
    public static final int header_friend_profile = 2130903139;
    public static final int header_friend_tracks = 2130903140;
    /**
     * header_friends_total_count sorts after header_friend_tracks because the underscore comes
     * before lowercase letters in character order, and the values follow that same order.
     */
    public static final int header_friends_total_count = 2130903141;
    public static final int header_my_music = 2130903142;
    public static final int header_my_playlists_old = 2130903143;
    public static final int header_my_profile = 2130903144;
    public static final int header_playlist = 2130903145;
    public static final int header_playlist_tracks = 2130903146;
    public static final int header_playlists = 2130903147;
    public static final int header_search_history = 2130903148;
    public static final int header_section = 2130903149;
    public static final int header_select_playlist_dialog = 2130903150;
    public static final int header_unreg_playlists = 2130903151;
    /**
     * The include_ names take offsets 112 to 119, giving 2130903152 through 2130903159.
     */
    public static final int include_download_button = 2130903152;
    public static final int include_player_mini = 2130903153;
    public static final int include_player_toolbar = 2130903154;
    public static final int include_subscribe_button = 2130903155;
    public static final int include_toolbar_actionbar = 2130903156;
    public static final int include_toolbar_actionbar_translucent = 2130903157;
    public static final int include_welcome_buttons = 2130903158;
    public static final int include_welcome_robot = 2130903159;
    /**
     * The item_ run also holds 17 constants, from offset 120 (2130903160) to 136 (2130903176).
     */
    public static final int item_error = 2130903160;
    public static final int item_friend = 2130903161;
    public static final int item_friend_new = 2130903162;
    public static final int item_login_banner = 2130903163;
    public static final int item_miniplayer = 2130903164;
    public static final int item_music_grid = 2130903165;
    public static final int item_music_list = 2130903166;
    public static final int item_ok_banner_grid = 2130903167;
    public static final int item_pending = 2130903168;
    public static final int item_player = 2130903169;
    public static final int item_rating_banner = 2130903170;
    public static final int item_search_history = 2130903171;
    public static final int item_search_suggest = 2130903172;
    public static final int item_tag = 2130903173;
    public static final int item_track_with_cover = 2130903174;
    public static final int item_vk_banner_grid = 2130903175;
    public static final int item_vk_banner_list = 2130903176;
    /**
     * The mr_ names start at offset 137 and sort before multylist_frame_caption because r comes
     * before u.
     */
    public static final int mr_media_route_chooser_dialog = 2130903177;
    public static final int mr_media_route_controller_material_dialog_b = 2130903178;
    public static final int mr_media_route_list_item = 2130903179;
    public static final int multylist_frame_caption = 2130903180;
    /**
     * notification_ sorts before notify_ because i comes before y. The notification_ run starts at
     * offset 141, giving 2130903181.
     */
    public static final int notification_media_action = 2130903181;
    public static final int notification_media_cancel_action = 2130903182;
    public static final int notification_template_big_media = 2130903183;
    public static final int notification_template_big_media_narrow = 2130903184;
    public static final int notification_template_lines = 2130903185;
    public static final int notification_template_media = 2130903186;
    public static final int notification_template_part_chronometer = 2130903187;
    public static final int notification_template_part_time = 2130903188;
    public static final int notify_player_big = 2130903189;
    public static final int notify_player_small = 2130903190;
    public static final int numeric_up_down = 2130903191;
    /**
     * The ok_ run starts at offset 152, giving 2130903192, and holds four constants.
     */
    public static final int ok_app_invite_activity = 2130903192;
    public static final int ok_app_suggest_activity = 2130903193;
    public static final int ok_auth_activity = 2130903194;
    public static final int ok_posting_activity = 2130903195;
    public static final int place_autocomplete_fragment = 2130903196;
    public static final int place_autocomplete_item_powered_by_google = 2130903197;
    public static final int place_autocomplete_item_prediction = 2130903198;
    public static final int place_autocomplete_progress = 2130903199;
    public static final int preference_list_fragment = 2130903200;
    /**
     * The rcmd_ run starts at offset 161, giving 2130903201, and holds six constants.
     */
    public static final int rcmd_cluster_footer = 2130903201;
    public static final int rcmd_cluster_header = 2130903202;
    public static final int rcmd_non_resident_header = 2130903203;
    public static final int rcmd_playlists_header = 2130903204;
    public static final int rcmd_top_hits_header = 2130903205;
    public static final int rcmd_tracks_header = 2130903206;
    public static final int ringtone_timeline_item = 2130903207;
    public static final int ringtone_timeline_last_item = 2130903208;
    public static final int ringtone_timeline_tail = 2130903209;
    public static final int select_dialog_item_material = 2130903210;
    public static final int select_dialog_multichoice_material = 2130903211;
    public static final int select_dialog_singlechoice_material = 2130903212;
    public static final int spinner_item_filter = 2130903213;
    /**
     * The five stateful_helpers names take offsets 174 to 178. The bare name comes first because
     * it is a prefix of the others.
     */
    public static final int stateful_helpers = 2130903214;
    public static final int stateful_helpers_music_search = 2130903215;
    public static final int stateful_helpers_new = 2130903216;
    public static final int stateful_helpers_simple = 2130903217;
    public static final int stateful_helpers_simple_new = 2130903218;
    public static final int support_simple_spinner_dropdown_item = 2130903219;
    /**
     * The vk_ run starts at offset 180, giving 2130903220.
     */
    public static final int vk_captcha_dialog = 2130903220;
    public static final int vk_open_auth_dialog = 2130903221;
    /**
     * Last and highest value, at offset 182, so there are 183 constants in all. 2130903222 stays
     * well below the int maximum of 2147483647. Every value is distinct, so any of these fields
     * can be case labels together in one switch, and a reused value would be rejected there at
     * compile time. Inserting a name in alphabetical position would shift every later value by one
     * if the gapless rising run is to be kept.
     */
    public static final int vk_share_dialog = 2130903222;
}
