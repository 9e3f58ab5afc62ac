/*
 * Maps 587 symbolic names to fixed int identifiers, each a public static final field, so that
 * other code can use a name instead of a bare number. The values fill 2131165184 through
 * 2131165770 with no gaps and no repeats. They do not follow the order of the names, though: the
 * fields from 2131165320 upward run in name order, while a lower block ending at 2131165319 is
 * scattered among them. Every initializer is a constant expression, so the compiler copies the
 * numbers into each class that reads them, and a changed value reaches a caller only after that
 * caller is recompiled.
 */
package ru.pelraro.mymusic;

/**
 * The class holds no instance state and declares no constructor, so Java supplies a public
 * no-argument one. Because it is final, it cannot be subclassed, which keeps the set of fields to
 * exactly what is declared here. Because the values are constant and distinct, any group of these
 * fields can serve as case labels in one switch without a duplicate-label compile error. Every
 * value is at least 16317877 below Integer.MAX_VALUE (2147483647), so adding small offsets to any
 * of them stays within int range.
 */
public final class ResourceIds {
    /**
     * These ten fields take 2131165184 through 2131165193 in line order, which is the start of the
     * whole numbering. A new field given 2131165194 here would share its number with
     * abc_search_hint unless later values moved. Moving them changes numbers that are already
     * copied into compiled callers.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    /**
     * The twelve abc_font_family_* fields break the numeric order. They hold 2131165308 through
     * 2131165319, the top of the lower block, yet by name they sit between abc_capital_on
     * (2131165193) and abc_search_hint (2131165194). Sorting these fields by value therefore
     * places them after vk_send (2131165307), not beside the other abc_* names.
     */
    public static final int abc_font_family_body_1_material = 2131165308;
    public static final int abc_font_family_body_2_material = 2131165309;
    public static final int abc_font_family_button_material = 2131165310;
    public static final int abc_font_family_caption_material = 2131165311;
    public static final int abc_font_family_display_1_material = 2131165312;
    public static final int abc_font_family_display_2_material = 2131165313;
    public static final int abc_font_family_display_3_material = 2131165314;
    public static final int abc_font_family_display_4_material = 2131165315;
    public static final int abc_font_family_headline_material = 2131165316;
    public static final int abc_font_family_menu_material = 2131165317;
    public static final int abc_font_family_subhead_material = 2131165318;
    public static final int abc_font_family_title_material = 2131165319;
    /**
     * Numbering resumes at 2131165194, right after abc_capital_on's 2131165193. Leaving out the
     * font-family fields, the earlier abc_* fields and these nine form one unbroken run from
     * 2131165184 to 2131165202.
     */
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_toolbar_collapse_description = 2131165202;
    /**
     * accept ends that run at 2131165203. The next value, 2131165204, belongs to
     * cast_casting_to_device further down, so names that are neighbours here are not neighbouring
     * numbers.
     */
    public static final int accept = 2131165203;
    /**
     * The upper block starts here: add_to_playlist_dialog_title holds 2131165320, one above the
     * last font-family value. The upper-block fields then continue in name order up to yes at
     * 2131165770, 451 values in all.
     */
    public static final int add_to_playlist_dialog_title = 2131165320;
    public static final int alien_default_playlist_name = 2131165321;
    public static final int and = 2131165322;
    /**
     * api_method_cant_be_empty belongs to the lower block (2131165283), even though it sits
     * between and (2131165322) and app_name (2131165323). By number its neighbours are
     * wallet_buy_button_place_holder (2131165282) and authorization_canceled (2131165284). A test
     * such as id >= add_to_playlist_dialog_title therefore places it outside the upper block,
     * despite where it appears here.
     */
    public static final int api_method_cant_be_empty = 2131165283;
    /**
     * app_name takes up the upper-block sequence at 2131165323, straight after and's 2131165322.
     * The lower-block field declared between them leaves no hole in that sequence.
     */
    public static final int app_name = 2131165323;
    public static final int appbar_scrolling_view_behavior = 2131165324;
    public static final int apply = 2131165325;
    public static final int appwall_menu = 2131165326;
    public static final int audio_tracks_zero = 2131165327;
    /**
     * The auth_* fields run unbroken from 2131165328 (auth_agreement) to 2131165376
     * (auth_title_mail), 49 values in name order. For example, auth_error_email_empty is
     * 2131165336, eight above auth_agreement, because eight fields of the run come before it.
     */
    public static final int auth_agreement = 2131165328;
    public static final int auth_code_request = 2131165329;
    public static final int auth_code_text = 2131165330;
    public static final int auth_dialog_title = 2131165331;
    public static final int auth_enter = 2131165332;
    public static final int auth_error_birthday_empty = 2131165333;
    public static final int auth_error_code_empty = 2131165334;
    public static final int auth_error_code_invalid = 2131165335;
    public static final int auth_error_email_empty = 2131165336;
    public static final int auth_error_email_exists = 2131165337;
    public static final int auth_error_email_invalid_start_end = 2131165338;
    public static final int auth_error_email_long = 2131165339;
    public static final int auth_error_email_no_spaces = 2131165340;
    public static final int auth_error_email_short = 2131165341;
    public static final int auth_error_first_name_empty = 2131165342;
    public static final int auth_error_first_name_long = 2131165343;
    public static final int auth_error_gender_empty = 2131165344;
    public static final int auth_error_invalid_value = 2131165345;
    public static final int auth_error_last_name_empty = 2131165346;
    public static final int auth_error_last_name_long = 2131165347;
    public static final int auth_error_login_failed = 2131165348;
    public static final int auth_error_password_easy_to_guess = 2131165349;
    public static final int auth_error_password_empty = 2131165350;
    public static final int auth_error_password_invalid_length = 2131165351;
    public static final int auth_error_password_no_cyrillic = 2131165352;
    public static final int auth_error_password_no_spaces = 2131165353;
    public static final int auth_error_password_only_digits = 2131165354;
    public static final int auth_error_password_weak = 2131165355;
    public static final int auth_error_phone_empty = 2131165356;
    public static final int auth_error_phone_invalid = 2131165357;
    public static final int auth_error_reached_accounts = 2131165358;
    public static final int auth_fields_empty = 2131165359;
    public static final int auth_forgot_password = 2131165360;
    public static final int auth_helper_password = 2131165361;
    public static final int auth_helper_phone = 2131165362;
    public static final int auth_login = 2131165363;
    public static final int auth_login_ok = 2131165364;
    public static final int auth_login_ok_title = 2131165365;
    /**
     * auth_login_vk, auth_login_vk2 and auth_login_vk3 hold 2131165366, 2131165367 and 2131165368.
     * Code that reaches the last two by adding 1 or 2 to auth_login_vk relies on this exact order.
     * It would get other fields if a new field were inserted between them.
     */
    public static final int auth_login_vk = 2131165366;
    public static final int auth_login_vk2 = 2131165367;
    public static final int auth_login_vk3 = 2131165368;
    public static final int auth_login_vk_api_error = 2131165369;
    public static final int auth_login_vk_request_error = 2131165370;
    public static final int auth_login_vk_title = 2131165371;
    public static final int auth_permission_description = 2131165372;
    public static final int auth_register = 2131165373;
    public static final int auth_register_title = 2131165374;
    public static final int auth_title_about = 2131165375;
    public static final int auth_title_mail = 2131165376;
    /**
     * authorization_canceled is a lower-block value (2131165284) and interrupts the auth_* run
     * only by position. auth_title_mail above ends at 2131165376, and back_button_label below goes
     * on at 2131165377.
     */
    public static final int authorization_canceled = 2131165284;
    /**
     * back_button_label through cancel_verb are consecutive, 2131165377 to 2131165385, so the
     * upper sequence carries straight across authorization_canceled.
     */
    public static final int back_button_label = 2131165377;
    public static final int base_data_load_error = 2131165378;
    public static final int base_no_data = 2131165379;
    public static final int base_update = 2131165380;
    public static final int birthday = 2131165381;
    public static final int bottom_sheet_behavior = 2131165382;
    public static final int button_look_for_similar = 2131165383;
    public static final int cancel = 2131165384;
    public static final int cancel_verb = 2131165385;
    /**
     * The 28 cast_* fields form a lower-block run from 2131165204 to 2131165231, continuing from
     * accept's 2131165203. The names that follow them, character_counter_pattern, clean and code,
     * instead pick up the upper block at 2131165386.
     */
    public static final int cast_casting_to_device = 2131165204;
    public static final int cast_disconnect = 2131165205;
    /**
     * cast_forward, cast_forward_10 and cast_forward_30 are 2131165206, 2131165207 and 2131165208.
     * The rewind trio mirrors them at 2131165216 through 2131165218, exactly ten places later in
     * line order, so each rewind value is its forward counterpart plus 10.
     */
    public static final int cast_forward = 2131165206;
    public static final int cast_forward_10 = 2131165207;
    public static final int cast_forward_30 = 2131165208;
    public static final int cast_intro_overlay_button_text = 2131165209;
    public static final int cast_mute = 2131165210;
    public static final int cast_notification_connected_message = 2131165211;
    public static final int cast_notification_connecting_message = 2131165212;
    public static final int cast_notification_disconnect = 2131165213;
    public static final int cast_pause = 2131165214;
    public static final int cast_play = 2131165215;
    public static final int cast_rewind = 2131165216;
    public static final int cast_rewind_10 = 2131165217;
    public static final int cast_rewind_30 = 2131165218;
    public static final int cast_skip_next = 2131165219;
    public static final int cast_skip_prev = 2131165220;
    public static final int cast_stop = 2131165221;
    public static final int cast_stop_live_stream = 2131165222;
    public static final int cast_tracks_chooser_dialog_audio = 2131165223;
    public static final int cast_tracks_chooser_dialog_cancel = 2131165224;
    public static final int cast_tracks_chooser_dialog_no_audio_tracks = 2131165225;
    public static final int cast_tracks_chooser_dialog_no_text_tracks = 2131165226;
    public static final int cast_tracks_chooser_dialog_no_tracks_available = 2131165227;
    public static final int cast_tracks_chooser_dialog_none = 2131165228;
    public static final int cast_tracks_chooser_dialog_ok = 2131165229;
    public static final int cast_tracks_chooser_dialog_subtitles = 2131165230;
    public static final int cast_unmute = 2131165231;
    /**
     * These three continue the upper block at 2131165386, 2131165387 and 2131165388. They follow
     * directly after cancel_verb's 2131165385, with the whole cast_* run skipped.
     */
    public static final int character_counter_pattern = 2131165386;
    public static final int clean = 2131165387;
    public static final int code = 2131165388;
    /**
     * The 31 common_* fields take 2131165232 through 2131165262, following cast_unmute's
     * 2131165231 in the lower block. Within them, each _text and _title pair has adjacent numbers,
     * for example enable_text 2131165234 and enable_title 2131165235.
     */
    public static final int common_google_play_services_api_unavailable_text = 2131165232;
    public static final int common_google_play_services_enable_button = 2131165233;
    public static final int common_google_play_services_enable_text = 2131165234;
    public static final int common_google_play_services_enable_title = 2131165235;
    public static final int common_google_play_services_install_button = 2131165236;
    public static final int common_google_play_services_install_text_phone = 2131165237;
    public static final int common_google_play_services_install_text_tablet = 2131165238;
    public static final int common_google_play_services_install_title = 2131165239;
    public static final int common_google_play_services_invalid_account_text = 2131165240;
    public static final int common_google_play_services_invalid_account_title = 2131165241;
    public static final int common_google_play_services_network_error_text = 2131165242;
    public static final int common_google_play_services_network_error_title = 2131165243;
    public static final int common_google_play_services_notification_ticker = 2131165244;
    public static final int common_google_play_services_resolution_required_text = 2131165245;
    public static final int common_google_play_services_resolution_required_title = 2131165246;
    public static final int common_google_play_services_restricted_profile_text = 2131165247;
    public static final int common_google_play_services_restricted_profile_title = 2131165248;
    public static final int common_google_play_services_sign_in_failed_text = 2131165249;
    public static final int common_google_play_services_sign_in_failed_title = 2131165250;
    public static final int common_google_play_services_unknown_issue = 2131165251;
    public static final int common_google_play_services_unsupported_text = 2131165252;
    public static final int common_google_play_services_unsupported_title = 2131165253;
    public static final int common_google_play_services_update_button = 2131165254;
    public static final int common_google_play_services_update_text = 2131165255;
    public static final int common_google_play_services_update_title = 2131165256;
    public static final int common_google_play_services_updating_text = 2131165257;
    public static final int common_google_play_services_updating_title = 2131165258;
    public static final int common_google_play_services_wear_update_text = 2131165259;
    public static final int common_open_on_phone = 2131165260;
    public static final int common_signin_button_text = 2131165261;
    public static final int common_signin_button_text_long = 2131165262;
    /**
     * continue_button is the upper-block value 2131165389, one above code's 2131165388, even
     * though the common_* run sits between them by position.
     */
    public static final int continue_button = 2131165389;
    /**
     * create_calendar_message, create_calendar_title and decline hold 2131165263, 2131165264 and
     * 2131165265. The lower block therefore runs on from common_signin_button_text_long
     * (2131165262) through these three and into the mr_* fields at 2131165266.
     */
    public static final int create_calendar_message = 2131165263;
    public static final int create_calendar_title = 2131165264;
    public static final int decline = 2131165265;
    /**
     * delete_playlist_confirm_dialog_title starts the upper block again at 2131165390. That run
     * goes on through the error_auth_* fields to error_auth_suspended_other at 2131165411.
     */
    public static final int delete_playlist_confirm_dialog_title = 2131165390;
    public static final int demo_max_label = 2131165391;
    public static final int demo_min_label = 2131165392;
    public static final int dialog_import_positive = 2131165393;
    public static final int dialog_ok_content = 2131165394;
    public static final int dialog_title = 2131165395;
    public static final int dialog_vk_content = 2131165396;
    public static final int download = 2131165397;
    public static final int duration = 2131165398;
    public static final int email = 2131165399;
    public static final int empty_history_description = 2131165400;
    public static final int empty_playlist_name = 2131165401;
    public static final int error_auth_common = 2131165402;
    public static final int error_auth_error = 2131165403;
    public static final int error_auth_invalid_grant = 2131165404;
    public static final int error_auth_mrim_disabled_change = 2131165405;
    public static final int error_auth_mrim_disabled_message = 2131165406;
    public static final int error_auth_not_verified = 2131165407;
    public static final int error_auth_sms_code_check_limit = 2131165408;
    public static final int error_auth_sms_code_send_limit = 2131165409;
    public static final int error_auth_suspended = 2131165410;
    public static final int error_auth_suspended_other = 2131165411;
    /**
     * The error_* names mix both blocks: error_connect is 2131165285, error_download_track is
     * 2131165412, and error_failed_ssl_handshake is 2131165286. A range test on the value
     * therefore splits this group. For instance, error_timeout (2131165293) and error_wifi_only
     * (2131165422) fall on opposite sides of 2131165320.
     */
    public static final int error_connect = 2131165285;
    public static final int error_download_track = 2131165412;
    public static final int error_empty_list = 2131165413;
    /**
     * error_failed_ssl_handshake and error_host_lookup are 2131165286 and 2131165287, the
     * lower-block numbers after error_connect. Together the lower-block error fields cover
     * 2131165285 through 2131165294, ten values ending with error_unknown.
     */
    public static final int error_failed_ssl_handshake = 2131165286;
    public static final int error_host_lookup = 2131165287;
    public static final int error_import_failed = 2131165414;
    public static final int error_limit_reached = 2131165415;
    public static final int error_mytarget_load = 2131165416;
    public static final int error_no_connection = 2131165417;
    public static final int error_playlists_limit = 2131165418;
    public static final int error_something_wrong = 2131165419;
    /**
     * The five error_ssl_* fields and error_timeout are consecutive, 2131165288 to 2131165293.
     * error_track_already_linked and error_tracks_limit, which sit between them and error_unknown,
     * take the upper values 2131165420 and 2131165421.
     */
    public static final int error_ssl_date_invalid = 2131165288;
    public static final int error_ssl_expired = 2131165289;
    public static final int error_ssl_id_mismatch = 2131165290;
    public static final int error_ssl_not_yet_valid = 2131165291;
    public static final int error_ssl_untrusted = 2131165292;
    public static final int error_timeout = 2131165293;
    public static final int error_track_already_linked = 2131165420;
    public static final int error_tracks_limit = 2131165421;
    /**
     * error_unknown (2131165294) closes the lower-block error fields. error_wifi_only then
     * continues the upper run at 2131165422, right after error_tracks_limit.
     */
    public static final int error_unknown = 2131165294;
    public static final int error_wifi_only = 2131165422;
    public static final int favorites_compilation_added_empty = 2131165423;
    public static final int favorites_compilation_empty = 2131165424;
    public static final int favorites_compilation_friends_empty = 2131165425;
    public static final int first_name = 2131165426;
    /**
     * friend_uids_cant_be_empty is the lower-block value 2131165295. The names around it,
     * first_name (2131165426) and friends_search_empty (2131165427), are consecutive upper values.
     */
    public static final int friend_uids_cant_be_empty = 2131165295;
    public static final int friends_search_empty = 2131165427;
    /**
     * gcm_defaultSenderId is an ordinary upper-block value, 2131165428, in the same sequence as
     * gender (2131165429). Java field names are case-sensitive, so referring code must match its
     * mixed case exactly.
     */
    public static final int gcm_defaultSenderId = 2131165428;
    public static final int gender = 2131165429;
    public static final int global_search_results_caption = 2131165430;
    public static final int goto_playlist = 2131165431;
    public static final int import_in_progress_toast = 2131165432;
    public static final int import_message = 2131165433;
    public static final int import_positive = 2131165434;
    public static final int import_progress_line1 = 2131165435;
    public static final int import_progress_line2 = 2131165436;
    public static final int import_title = 2131165437;
    /**
     * invite_canceled takes the lower value 2131165296. It sits between import_title (2131165437)
     * and kilo (2131165438), which stay consecutive.
     */
    public static final int invite_canceled = 2131165296;
    public static final int kilo = 2131165438;
    public static final int last_name = 2131165439;
    public static final int local_search_playlists_activity_title = 2131165440;
    public static final int local_search_playlists_results_caption = 2131165441;
    public static final int local_search_tracks_activity_title = 2131165442;
    public static final int local_search_tracks_results_caption = 2131165443;
    public static final int login = 2131165444;
    public static final int login_another_user = 2131165445;
    public static final int login_confirm_popup = 2131165446;
    public static final int login_continue_as = 2131165447;
    public static final int login_continue_unreg = 2131165448;
    public static final int login_privacy_policy_1 = 2131165449;
    public static final int login_privacy_policy_2 = 2131165450;
    public static final int login_privacy_policy_url = 2131165451;
    public static final int login_small = 2131165452;
    public static final int lost_file_dialog_message = 2131165453;
    public static final int more = 2131165454;
    /**
     * The eleven mr_* fields run from 2131165266 to 2131165276 in the lower block, after decline's
     * 2131165265. place_autocomplete_clear_button continues that block at 2131165277.
     */
    public static final int mr_media_route_button_content_description = 2131165266;
    public static final int mr_media_route_chooser_searching = 2131165267;
    public static final int mr_media_route_chooser_title = 2131165268;
    public static final int mr_media_route_controller_disconnect = 2131165269;
    public static final int mr_media_route_controller_no_info_available = 2131165270;
    public static final int mr_media_route_controller_pause = 2131165271;
    public static final int mr_media_route_controller_play = 2131165272;
    public static final int mr_media_route_controller_settings_description = 2131165273;
    public static final int mr_media_route_controller_stop = 2131165274;
    public static final int mr_system_route_name = 2131165275;
    public static final int mr_user_route_category_name = 2131165276;
    /**
     * The msg_add_user_* fields take up the upper block at 2131165455, one above more's
     * 2131165454. The run then goes on without a break through the music_* and my_* names to no at
     * 2131165503.
     */
    public static final int msg_add_user_already_friends = 2131165455;
    public static final int msg_add_user_already_request_sent = 2131165456;
    public static final int msg_add_user_banned = 2131165457;
    public static final int msg_add_user_in_blacklist = 2131165458;
    public static final int msg_add_user_invalid_emails = 2131165459;
    public static final int msg_add_user_my_invitation_sent_emails = 2131165460;
    public static final int msg_add_user_ratelimited = 2131165461;
    public static final int msg_add_user_success = 2131165462;
    public static final int music_autodownload_will_start_shortly = 2131165463;
    public static final int music_catalog_empty_text = 2131165464;
    public static final int music_catalog_no_tags = 2131165465;
    public static final int music_catalog_unreg_banner = 2131165466;
    public static final int music_collection_download_all = 2131165467;
    public static final int music_collection_empty_friend = 2131165468;
    public static final int music_collection_empty_my = 2131165469;
    public static final int music_collection_empty_search = 2131165470;
    public static final int music_collection_saved_empty = 2131165471;
    public static final int music_collection_tracks_load_fail = 2131165472;
    public static final int music_collections_tab = 2131165473;
    public static final int music_my_music_empty = 2131165474;
    public static final int music_playlist_cancel_download = 2131165475;
    public static final int music_playlist_downloaded_only = 2131165476;
    public static final int music_playlist_downloaded_only_all = 2131165477;
    public static final int music_playlist_found = 2131165478;
    public static final int music_playlist_mine_only = 2131165479;
    public static final int music_playlist_my_tracks = 2131165480;
    public static final int music_playlist_offline = 2131165481;
    public static final int music_playlist_search_error = 2131165482;
    public static final int music_playlist_select_tag = 2131165483;
    public static final int music_playlists_tab = 2131165484;
    public static final int music_search = 2131165485;
    public static final int music_search_empty = 2131165486;
    public static final int music_search_playlists = 2131165487;
    public static final int music_search_tracks = 2131165488;
    public static final int music_subscriptions_my_title = 2131165489;
    public static final int music_track_download_started_toast = 2131165490;
    public static final int my_default_playlist_name = 2131165491;
    public static final int my_music_filter_alien = 2131165492;
    public static final int my_music_filter_all = 2131165493;
    public static final int my_music_filter_my = 2131165494;
    public static final int my_music_filter_saved = 2131165495;
    public static final int my_profile_tracks_filter_favorite = 2131165496;
    public static final int my_profile_tracks_filter_friends_favorite = 2131165497;
    public static final int my_profile_tracks_filter_recent = 2131165498;
    public static final int my_profile_tracks_filter_recently_added = 2131165499;
    public static final int my_subscribers_title = 2131165500;
    public static final int new_playlist_name_pattern = 2131165501;
    public static final int next_button_label = 2131165502;
    public static final int no = 2131165503;
    /**
     * no_application_data (2131165297) and no_valid_token (2131165298) are lower-block values
     * placed among the no_* names. The upper values step over them: no is 2131165503,
     * no_audio_tracks 2131165504, and so on through no_playlists at 2131165509, then
     * now_resident_content at 2131165510.
     */
    public static final int no_application_data = 2131165297;
    public static final int no_audio_tracks = 2131165504;
    public static final int no_followers = 2131165505;
    public static final int no_following = 2131165506;
    public static final int no_playlist_description = 2131165507;
    public static final int no_playlist_tags = 2131165508;
    public static final int no_playlists = 2131165509;
    public static final int no_valid_token = 2131165298;
    public static final int now_resident_content = 2131165510;
    public static final int now_resident_goto_rcmd = 2131165511;
    public static final int now_resident_title = 2131165512;
    public static final int offline_limit_clear_toast = 2131165513;
    public static final int offline_limit_dialog_message = 2131165514;
    public static final int offline_limit_dialog_negative_button = 2131165515;
    public static final int offline_limit_dialog_title = 2131165516;
    public static final int ok = 2131165517;
    public static final int password = 2131165518;
    public static final int phone = 2131165519;
    /**
     * place_autocomplete_clear_button and place_autocomplete_search_hint are 2131165277 and
     * 2131165278, continuing from mr_user_route_category_name's 2131165276. phone above
     * (2131165519) and player_download_error below (2131165520) stay consecutive.
     */
    public static final int place_autocomplete_clear_button = 2131165277;
    public static final int place_autocomplete_search_hint = 2131165278;
    /**
     * From player_download_error at 2131165520 to please_wait at 2131165592, 73 fields follow one
     * another with no lower-block value between them. Each field's number is therefore 2131165520
     * plus its position in that run, counting from zero. playlist_create, at position 19, is
     * 2131165539.
     */
    public static final int player_download_error = 2131165520;
    public static final int player_download_error_out_of_space = 2131165521;
    public static final int player_download_finished = 2131165522;
    public static final int player_download_loading_tracks = 2131165523;
    public static final int player_download_pause = 2131165524;
    public static final int player_download_repeat = 2131165525;
    public static final int player_download_resume = 2131165526;
    public static final int player_download_title = 2131165527;
    public static final int player_download_title_fmt = 2131165528;
    public static final int player_download_waiting = 2131165529;
    public static final int player_download_waiting_connection = 2131165530;
    public static final int player_error_during_playback = 2131165531;
    public static final int player_error_file_restricted = 2131165532;
    public static final int player_error_file_unavailable = 2131165533;
    public static final int player_error_timeout = 2131165534;
    public static final int player_error_unable_to_play = 2131165535;
    public static final int player_error_unreg_limit = 2131165536;
    public static final int player_error_unsupported_format = 2131165537;
    public static final int playlist_change_cover = 2131165538;
    public static final int playlist_create = 2131165539;
    public static final int playlist_default_empty = 2131165540;
    public static final int playlist_description_caption = 2131165541;
    public static final int playlist_detailed_close = 2131165542;
    public static final int playlist_detailed_genres = 2131165543;
    public static final int playlist_detailed_title = 2131165544;
    public static final int playlist_download = 2131165545;
    public static final int playlist_downloaded = 2131165546;
    public static final int playlist_downloading = 2131165547;
    public static final int playlist_edit = 2131165548;
    public static final int playlist_error_empty = 2131165549;
    public static final int playlist_info = 2131165550;
    public static final int playlist_licensed_empty = 2131165551;
    public static final int playlist_licensed_subtitle_limit_reached = 2131165552;
    public static final int playlist_licensed_title = 2131165553;
    public static final int playlist_menu_save = 2131165554;
    public static final int playlist_menu_unsubscribe = 2131165555;
    public static final int playlist_modify_ok = 2131165556;
    public static final int playlist_modify_tags = 2131165557;
    public static final int playlist_modify_tags_max = 2131165558;
    public static final int playlist_new = 2131165559;
    public static final int playlist_new_detailed = 2131165560;
    public static final int playlist_new_playlist_list_item = 2131165561;
    public static final int playlist_new_simple = 2131165562;
    public static final int playlist_notify_updated_text_fmt = 2131165563;
    public static final int playlist_notify_updated_title = 2131165564;
    public static final int playlist_ok_banner_grid = 2131165565;
    public static final int playlist_ok_banner_list = 2131165566;
    public static final int playlist_ok_music_name = 2131165567;
    public static final int playlist_phone_tracks = 2131165568;
    public static final int playlist_phone_tracks_description = 2131165569;
    public static final int playlist_phone_tracks_empty = 2131165570;
    public static final int playlist_phone_tracks_permission_description = 2131165571;
    public static final int playlist_pick_picture_error = 2131165572;
    public static final int playlist_recommended_description = 2131165573;
    public static final int playlist_recommended_name = 2131165574;
    public static final int playlist_remove = 2131165575;
    public static final int playlist_saved_confirm_delete = 2131165576;
    public static final int playlist_saved_empty = 2131165577;
    public static final int playlist_saved_tracks_description = 2131165578;
    public static final int playlist_saved_tracks_name = 2131165579;
    public static final int playlist_similar = 2131165580;
    public static final int playlist_subscribers = 2131165581;
    public static final int playlist_sync = 2131165582;
    public static final int playlist_title_caption = 2131165583;
    public static final int playlist_title_hint = 2131165584;
    public static final int playlist_tracks = 2131165585;
    public static final int playlist_unmake_offline = 2131165586;
    public static final int playlist_unsubscribe_confirm = 2131165587;
    public static final int playlist_vk_banner_grid = 2131165588;
    public static final int playlist_vk_banner_list = 2131165589;
    public static final int playlist_vk_music_name = 2131165590;
    public static final int playlists = 2131165591;
    public static final int please_wait = 2131165592;
    /**
     * posting_canceled is the lower-block value 2131165299. It separates please_wait (2131165592)
     * from preference_add_licensed_hint_no_connection (2131165593) only by position.
     */
    public static final int posting_canceled = 2131165299;
    /**
     * The preference_* fields form one unbroken upper run from 2131165593 to 2131165651.
     * preference_api_set_id (2131165594) and preference_key_api_set_id (2131165604) are different
     * numbers, so the two names cannot be swapped for each other even though they differ only by
     * key_.
     */
    public static final int preference_add_licensed_hint_no_connection = 2131165593;
    public static final int preference_api_set_id = 2131165594;
    public static final int preference_audiofx_description = 2131165595;
    public static final int preference_audiofx_title = 2131165596;
    public static final int preference_auto_download_summary = 2131165597;
    public static final int preference_auto_download_title = 2131165598;
    public static final int preference_clear_licensed = 2131165599;
    public static final int preference_clear_licensed_hint_no_connection = 2131165600;
    public static final int preference_import_ok_title = 2131165601;
    public static final int preference_import_vk_title = 2131165602;
    /**
     * The preference_key_* fields take 22 consecutive values, 2131165603 through 2131165624. For
     * example, preference_key_audio_fx and preference_key_audio_fx2 are 2131165606 and 2131165607.
     */
    public static final int preference_key_accounts_shown_at_startup = 2131165603;
    public static final int preference_key_api_set_id = 2131165604;
    public static final int preference_key_append_threshold = 2131165605;
    public static final int preference_key_audio_fx = 2131165606;
    public static final int preference_key_audio_fx2 = 2131165607;
    public static final int preference_key_auto_download = 2131165608;
    public static final int preference_key_batch_size = 2131165609;
    public static final int preference_key_clear_licensed = 2131165610;
    public static final int preference_key_clear_music = 2131165611;
    public static final int preference_key_gcmRegId = 2131165612;
    public static final int preference_key_logout = 2131165613;
    public static final int preference_key_memory = 2131165614;
    public static final int preference_key_ok_import = 2131165615;
    public static final int preference_key_path = 2131165616;
    public static final int preference_key_prefetch_threshold = 2131165617;
    public static final int preference_key_push = 2131165618;
    public static final int preference_key_report_bug = 2131165619;
    public static final int preference_key_reset = 2131165620;
    public static final int preference_key_space = 2131165621;
    public static final int preference_key_theme = 2131165622;
    public static final int preference_key_vk_import = 2131165623;
    public static final int preference_key_wifi_only = 2131165624;
    public static final int preference_login_mail = 2131165625;
    public static final int preference_login_ok = 2131165626;
    public static final int preference_login_vk = 2131165627;
    public static final int preference_logout_confirmation = 2131165628;
    public static final int preference_logout_title = 2131165629;
    public static final int preference_memory_summary_fmt = 2131165630;
    public static final int preference_memory_title = 2131165631;
    public static final int preference_path_entry_fmt = 2131165632;
    public static final int preference_path_entry_sdcard_fmt = 2131165633;
    public static final int preference_path_summary = 2131165634;
    public static final int preference_path_title = 2131165635;
    public static final int preference_push = 2131165636;
    public static final int preference_push_summary = 2131165637;
    public static final int preference_remove_licensed_hint_no_connection = 2131165638;
    public static final int preference_report_bug = 2131165639;
    public static final int preference_reset_title = 2131165640;
    public static final int preference_space_confirmation = 2131165641;
    public static final int preference_space_dialog_title = 2131165642;
    public static final int preference_space_summary_fmt = 2131165643;
    public static final int preference_space_title = 2131165644;
    public static final int preference_space_title_calculating = 2131165645;
    public static final int preference_space_title_unknown = 2131165646;
    public static final int preference_sync_ok_title = 2131165647;
    public static final int preference_sync_vk_title = 2131165648;
    public static final int preference_theme_title = 2131165649;
    public static final int preference_wifi_only_summary = 2131165650;
    public static final int preference_wifi_only_title = 2131165651;
    public static final int profile_playlists = 2131165652;
    public static final int profile_recent_tracks = 2131165653;
    public static final int profile_subscribe = 2131165654;
    public static final int profile_subscribers = 2131165655;
    public static final int profile_subscriptions = 2131165656;
    public static final int profile_title = 2131165657;
    public static final int profile_tracks = 2131165658;
    public static final int profile_unsubscribe = 2131165659;
    public static final int profile_user_playlists = 2131165660;
    public static final int rating_asker_feedback_email = 2131165661;
    public static final int rating_asker_feedback_hint = 2131165662;
    public static final int rating_asker_feedback_negative = 2131165663;
    public static final int rating_asker_feedback_positive = 2131165664;
    public static final int rating_asker_feedback_prompt = 2131165665;
    public static final int rating_asker_rate_prompt = 2131165666;
    public static final int rating_banner = 2131165667;
    public static final int recommendation_title = 2131165668;
    public static final int recommendations_notify_text_fmt = 2131165669;
    public static final int recommendations_notify_title = 2131165670;
    public static final int register = 2131165671;
    public static final int register_small = 2131165672;
    public static final int report_bug_hint = 2131165673;
    public static final int reset = 2131165674;
    /**
     * retry is the lower-block value 2131165300. By name it sits between reset (2131165674) and
     * ringtone_cut_error (2131165675), which are consecutive in the upper run.
     */
    public static final int retry = 2131165300;
    /**
     * The fields from ringtone_cut_error to sleep_timer_value_format are consecutive, 2131165675
     * to 2131165709. For example, ringtone_too_long and ringtone_too_short are 2131165683 and
     * 2131165684.
     */
    public static final int ringtone_cut_error = 2131165675;
    public static final int ringtone_cutting = 2131165676;
    public static final int ringtone_dialog_title = 2131165677;
    public static final int ringtone_downloading = 2131165678;
    public static final int ringtone_set = 2131165679;
    public static final int ringtone_set_error = 2131165680;
    public static final int ringtone_set_success = 2131165681;
    public static final int ringtone_title_fmt = 2131165682;
    public static final int ringtone_too_long = 2131165683;
    public static final int ringtone_too_short = 2131165684;
    public static final int search = 2131165685;
    public static final int search_history_clear_dialog_header = 2131165686;
    public static final int search_history_clear_menu = 2131165687;
    public static final int search_history_clear_message = 2131165688;
    public static final int second_day_default_content_1 = 2131165689;
    public static final int second_day_default_content_2 = 2131165690;
    public static final int second_day_default_content_no_artist = 2131165691;
    public static final int set_ringtone_permission_denied = 2131165692;
    public static final int settings = 2131165693;
    public static final int share = 2131165694;
    public static final int share_error_general = 2131165695;
    public static final int share_error_url = 2131165696;
    public static final int sharing_playlist = 2131165697;
    public static final int sharing_track = 2131165698;
    public static final int show_all = 2131165699;
    public static final int similar_playlists_empty_text = 2131165700;
    public static final int similar_tracks_empty_message = 2131165701;
    public static final int similar_tracks_title = 2131165702;
    public static final int skip_all = 2131165703;
    public static final int skip_button_label = 2131165704;
    public static final int sleep_time_dialog_title = 2131165705;
    public static final int sleep_timer = 2131165706;
    public static final int sleep_timer_off = 2131165707;
    public static final int sleep_timer_off_toast = 2131165708;
    public static final int sleep_timer_value_format = 2131165709;
    /**
     * status_bar_notification_info_overflow (2131165279), store_picture_message (2131165280) and
     * store_picture_title (2131165281) continue the lower block after
     * place_autocomplete_search_hint's 2131165278. storage_not_available, declared among them,
     * holds the upper value 2131165710.
     */
    public static final int status_bar_notification_info_overflow = 2131165279;
    public static final int storage_not_available = 2131165710;
    public static final int store_picture_message = 2131165280;
    public static final int store_picture_title = 2131165281;
    public static final int subscribers_empty_text = 2131165711;
    public static final int subscribers_title = 2131165712;
    /**
     * suggest_canceled is the lower-block value 2131165301. It sits between subscribers_title
     * (2131165712) and sync_ok_dialog_message (2131165713).
     */
    public static final int suggest_canceled = 2131165301;
    /**
     * From sync_ok_dialog_message (2131165713) to unreg_popup_title (2131165763) run 51
     * consecutive upper values. They cover the tagmanager_*, theme_*, toast_*, track_* and
     * tutorial_* fields.
     */
    public static final int sync_ok_dialog_message = 2131165713;
    public static final int sync_ok_dialog_title = 2131165714;
    public static final int sync_vk_dialog_message = 2131165715;
    public static final int sync_vk_dialog_title = 2131165716;
    public static final int tagmanager_preview_dialog_button = 2131165717;
    public static final int tagmanager_preview_dialog_message = 2131165718;
    public static final int tagmanager_preview_dialog_title = 2131165719;
    public static final int theme_darkness = 2131165720;
    public static final int theme_darkness_short = 2131165721;
    public static final int theme_lightness = 2131165722;
    public static final int theme_lightness_short = 2131165723;
    public static final int theme_select_text = 2131165724;
    public static final int theme_select_title = 2131165725;
    public static final int toast_empty_recommendations = 2131165726;
    public static final int toast_feedback_empty = 2131165727;
    public static final int toast_feedback_send = 2131165728;
    public static final int toast_feedback_wrong_email = 2131165729;
    public static final int top_hits = 2131165730;
    public static final int track_add = 2131165731;
    public static final int track_added_to_playlist_toast = 2131165732;
    public static final int track_artist_default = 2131165733;
    public static final int track_delete = 2131165734;
    public static final int track_delete_file = 2131165735;
    public static final int track_offline_limit_add = 2131165736;
    public static final int track_offline_limit_delete = 2131165737;
    public static final int track_ringtone = 2131165738;
    public static final int track_share = 2131165739;
    public static final int track_title_default = 2131165740;
    public static final int tracks = 2131165741;
    public static final int tutorial_alien_playlist_0_subscribe = 2131165742;
    public static final int tutorial_alien_playlist_1_add_track = 2131165743;
    public static final int tutorial_alien_playlist_2_preview = 2131165744;
    public static final int tutorial_complete = 2131165745;
    /**
     * The numbers follow the declared fields, not the digits in their names.
     * tutorial_main_3_my_music_tab is 2131165748, just one above tutorial_main_1_catalogue_tab's
     * 2131165747, because no field carries the digit 2 in this group.
     */
    public static final int tutorial_main_0_hello = 2131165746;
    public static final int tutorial_main_1_catalogue_tab = 2131165747;
    public static final int tutorial_main_3_my_music_tab = 2131165748;
    public static final int tutorial_main_4_recommendations_tab = 2131165749;
    public static final int tutorial_main_5_my_profile_tab = 2131165750;
    public static final int tutorial_main_6_search = 2131165751;
    public static final int tutorial_my_playlist_0_download_track = 2131165752;
    public static final int tutorial_my_playlist_1_download_all = 2131165753;
    public static final int tutorial_my_playlist_2_sort = 2131165754;
    public static final int tutorial_player_0_artist = 2131165755;
    public static final int tutorial_player_1_lightning = 2131165756;
    public static final int tutorial_player_2_queue = 2131165757;
    public static final int tutorial_player_3_menu = 2131165758;
    public static final int tutorial_player_4_share = 2131165759;
    public static final int unreg_limit_reached_dialog_message = 2131165760;
    public static final int unreg_limit_reached_dialog_title = 2131165761;
    public static final int unreg_popup_message = 2131165762;
    public static final int unreg_popup_title = 2131165763;
    /**
     * The six vk_* fields are 2131165302 through 2131165307, the last lower-block values before
     * the font-family fields at 2131165308. As a result, vk_send plus one equals
     * abc_font_family_body_1_material.
     */
    public static final int vk_enter_captcha_text = 2131165302;
    public static final int vk_name = 2131165303;
    public static final int vk_new_message_text = 2131165304;
    public static final int vk_new_post_settings = 2131165305;
    public static final int vk_retry = 2131165306;
    public static final int vk_send = 2131165307;
    /**
     * wallet_buy_button_place_holder (2131165282) ends the first name-ordered run of the lower
     * block. The next value, 2131165283, is api_method_cant_be_empty, which starts the second
     * lower run that ends with vk_send.
     */
    public static final int wallet_buy_button_place_holder = 2131165282;
    /**
     * The welcome_page* fields hold 2131165764 through 2131165769, and each page's text is one
     * below its title. For example, welcome_page2_text is 2131165766 and welcome_page2_title is
     * 2131165767.
     */
    public static final int welcome_page1_text = 2131165764;
    public static final int welcome_page1_title = 2131165765;
    public static final int welcome_page2_text = 2131165766;
    public static final int welcome_page2_title = 2131165767;
    public static final int welcome_page3_text = 2131165768;
    public static final int welcome_page3_title = 2131165769;
    /**
     * yes, at 2131165770, is the highest value here, 586 above abc_action_bar_home_description's
     * 2131165184. With 587 fields and no repeats, every integer in between belongs to exactly one
     * field.
     */
    public static final int yes = 2131165770;
}
