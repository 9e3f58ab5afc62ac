package ru.pelraro.mymusic;

/**
 * Color resource ids.
 * 
 */
public final class ColorResources {

  /**
   * The resource id of a color named: <code>abc_background_cache_hint_selector_material_dark</code>.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131558589;

  /**
   * The resource id of a color named: <code>abc_background_cache_hint_selector_material_light</code>.
   */
  public static final int abc_background_cache_hint_selector_material_light = 2131558590;

  /**
   * The resource id of a color named: <code>abc_btn_colored_borderless_text_material</code>.
   */
  public static final int abc_btn_colored_borderless_text_material = 2131558591;

  /**
   * The resource id of a color named: <code>abc_color_highlight_material</code>.
   */
  public static final int abc_color_highlight_material = 2131558592;

  /**
   * The resource id of a color named: <code>abc_input_method_navigation_guard</code>.
   */
  public static final int abc_input_method_navigation_guard = 2131558400;

  /**
   * The resource id of a color named: <code>abc_primary_text_disable_only_material_dark</code>.
   */
  public static final int abc_primary_text_disable_only_material_dark = 2131558593;

  /**
   * The resource id of a color named: <code>abc_primary_text_disable_only_material_light</code>.
   */
  public static final int abc_primary_text_disable_only_material_light = 2131558594;

  /**
   * The resource id of a color named: <code>abc_primary_text_material_dark</code>.
   */
  public static final int abc_primary_text_material_dark = 2131558595;

  /**
   * The resource id of a color named: <code>abc_primary_text_material_light</code>.
   */
  public static final int abc_primary_text_material_light = 2131558596;

  /**
   * The resource id of a color named: <code>abc_search_url_text</code>.
   */
  public static final int abc_search_url_text = 2131558597;

  /**
   * The resource id of a color named: <code>abc_search_url_text_normal</code>.
   */
  public static final int abc_search_url_text_normal = 2131558401;

  /**
   * The resource id of a color named: <code>abc_search_url_text_pressed</code>.
   */
  public static final int abc_search_url_text_pressed = 2131558402;

  /**
   * The resource id of a color named: <code>abc_search_url_text_selected</code>.
   */
  public static final int abc_search_url_text_selected = 2131558403;

  /**
   * The resource id of a color named: <code>abc_secondary_text_material_dark</code>.
   */
  public static final int abc_secondary_text_material_dark = 2131558598;

  /**
   * The resource id of a color named: <code>abc_secondary_text_material_light</code>.
   */
  public static final int abc_secondary_text_material_light = 2131558599;

  /**
   * The resource id of a color named: <code>abc_tint_btn_checkable</code>.
   */
  public static final int abc_tint_btn_checkable = 2131558600;

  /**
   * The resource id of a color named: <code>abc_tint_default</code>.
   */
  public static final int abc_tint_default = 2131558601;

  /**
   * The resource id of a color named: <code>abc_tint_edittext</code>.
   */
  public static final int abc_tint_edittext = 2131558602;

  /**
   * The resource id of a color named: <code>abc_tint_seek_thumb</code>.
   */
  public static final int abc_tint_seek_thumb = 2131558603;

  /**
   * The resource id of a color named: <code>abc_tint_spinner</code>.
   */
  public static final int abc_tint_spinner = 2131558604;

  /**
   * The resource id of a color named: <code>abc_tint_switch_thumb</code>.
   */
  public static final int abc_tint_switch_thumb = 2131558605;

  /**
   * The resource id of a color named: <code>abc_tint_switch_track</code>.
   */
  public static final int abc_tint_switch_track = 2131558606;

  /**
   * The resource id of a color named: <code>accent_material_dark</code>.
   */
  public static final int accent_material_dark = 2131558404;

  /**
   * The resource id of a color named: <code>accent_material_light</code>.
   */
  public static final int accent_material_light = 2131558405;

  /**
   * The resource id of a color named: <code>background_floating_material_dark</code>.
   */
  public static final int background_floating_material_dark = 2131558406;

  /**
   * The resource id of a color named: <code>background_floating_material_light</code>.
   */
  public static final int background_floating_material_light = 2131558407;

  /**
   * The resource id of a color named: <code>background_material_dark</code>.
   */
  public static final int background_material_dark = 2131558408;

  /**
   * The resource id of a color named: <code>background_material_light</code>.
   */
  public static final int background_material_light = 2131558409;

  /**
   * The resource id of a color named: <code>bright_foreground_disabled_material_dark</code>.
   */
  public static final int bright_foreground_disabled_material_dark = 2131558410;

  /**
   * The resource id of a color named: <code>bright_foreground_disabled_material_light</code>.
   */
  public static final int bright_foreground_disabled_material_light = 2131558411;

  /**
   * The resource id of a color named: <code>bright_foreground_inverse_material_dark</code>.
   */
  public static final int bright_foreground_inverse_material_dark = 2131558412;

  /**
   * The resource id of a color named: <code>bright_foreground_inverse_material_light</code>.
   */
  public static final int bright_foreground_inverse_material_light = 2131558413;

  /**
   * The resource id of a color named: <code>bright_foreground_material_dark</code>.
   */
  public static final int bright_foreground_material_dark = 2131558414;

  /**
   * The resource id of a color named: <code>bright_foreground_material_light</code>.
   */
  public static final int bright_foreground_material_light = 2131558415;

  /**
   * The resource id of a color named: <code>button_material_dark</code>.
   */
  public static final int button_material_dark = 2131558416;

  /**
   * The resource id of a color named: <code>button_material_light</code>.
   */
  public static final int button_material_light = 2131558417;

  /**
   * The resource id of a color named: <code>cardview_dark_background</code>.
   */
  public static final int cardview_dark_background = 2131558418;

  /**
   * The resource id of a color named: <code>cardview_light_background</code>.
   */
  public static final int cardview_light_background = 2131558419;

  /**
   * The resource id of a color named: <code>cardview_shadow_end_color</code>.
   */
  public static final int cardview_shadow_end_color = 2131558420;

  /**
   * The resource id of a color named: <code>cardview_shadow_start_color</code>.
   */
  public static final int cardview_shadow_start_color = 2131558421;

  /**
   * The resource id of a color named: <code>cast_intro_overlay_background_color</code>.
   */
  public static final int cast_intro_overlay_background_color = 2131558422;

  /**
   * The resource id of a color named: <code>cast_intro_overlay_button_background_color</code>.
   */
  public static final int cast_intro_overlay_button_background_color = 2131558423;

  /**
   * The resource id of a color named: <code>cast_libraries_material_featurehighlight_outer_highlight_default_color</code>.
   */
  public static final int cast_libraries_material_featurehighlight_outer_highlight_default_color = 2131558424;

  /**
   * The resource id of a color named: <code>cast_libraries_material_featurehighlight_text_body_color</code>.
   */
  public static final int cast_libraries_material_featurehighlight_text_body_color = 2131558425;

  /**
   * The resource id of a color named: <code>cast_libraries_material_featurehighlight_text_header_color</code>.
   */
  public static final int cast_libraries_material_featurehighlight_text_header_color = 2131558426;

  /**
   * The resource id of a color named: <code>cast_mini_controller_main_background</code>.
   */
  public static final int cast_mini_controller_main_background = 2131558427;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_dark</code>.
   */
  public static final int common_google_signin_btn_text_dark = 2131558607;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_dark_default</code>.
   */
  public static final int common_google_signin_btn_text_dark_default = 2131558428;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_dark_disabled</code>.
   */
  public static final int common_google_signin_btn_text_dark_disabled = 2131558429;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_dark_focused</code>.
   */
  public static final int common_google_signin_btn_text_dark_focused = 2131558430;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_dark_pressed</code>.
   */
  public static final int common_google_signin_btn_text_dark_pressed = 2131558431;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_light</code>.
   */
  public static final int common_google_signin_btn_text_light = 2131558608;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_light_default</code>.
   */
  public static final int common_google_signin_btn_text_light_default = 2131558432;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_light_disabled</code>.
   */
  public static final int common_google_signin_btn_text_light_disabled = 2131558433;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_light_focused</code>.
   */
  public static final int common_google_signin_btn_text_light_focused = 2131558434;

  /**
   * The resource id of a color named: <code>common_google_signin_btn_text_light_pressed</code>.
   */
  public static final int common_google_signin_btn_text_light_pressed = 2131558435;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_dark</code>.
   */
  public static final int common_plus_signin_btn_text_dark = 2131558609;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_dark_default</code>.
   */
  public static final int common_plus_signin_btn_text_dark_default = 2131558436;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_dark_disabled</code>.
   */
  public static final int common_plus_signin_btn_text_dark_disabled = 2131558437;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_dark_focused</code>.
   */
  public static final int common_plus_signin_btn_text_dark_focused = 2131558438;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_dark_pressed</code>.
   */
  public static final int common_plus_signin_btn_text_dark_pressed = 2131558439;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_light</code>.
   */
  public static final int common_plus_signin_btn_text_light = 2131558610;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_light_default</code>.
   */
  public static final int common_plus_signin_btn_text_light_default = 2131558440;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_light_disabled</code>.
   */
  public static final int common_plus_signin_btn_text_light_disabled = 2131558441;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_light_focused</code>.
   */
  public static final int common_plus_signin_btn_text_light_focused = 2131558442;

  /**
   * The resource id of a color named: <code>common_plus_signin_btn_text_light_pressed</code>.
   */
  public static final int common_plus_signin_btn_text_light_pressed = 2131558443;

  /**
   * The resource id of a color named: <code>dark_genre_button_text</code>.
   */
  public static final int dark_genre_button_text = 2131558611;

  /**
   * The resource id of a color named: <code>design_fab_shadow_end_color</code>.
   */
  public static final int design_fab_shadow_end_color = 2131558444;

  /**
   * The resource id of a color named: <code>design_fab_shadow_mid_color</code>.
   */
  public static final int design_fab_shadow_mid_color = 2131558445;

  /**
   * The resource id of a color named: <code>design_fab_shadow_start_color</code>.
   */
  public static final int design_fab_shadow_start_color = 2131558446;

  /**
   * The resource id of a color named: <code>design_fab_stroke_end_inner_color</code>.
   */
  public static final int design_fab_stroke_end_inner_color = 2131558447;

  /**
   * The resource id of a color named: <code>design_fab_stroke_end_outer_color</code>.
   */
  public static final int design_fab_stroke_end_outer_color = 2131558448;

  /**
   * The resource id of a color named: <code>design_fab_stroke_top_inner_color</code>.
   */
  public static final int design_fab_stroke_top_inner_color = 2131558449;

  /**
   * The resource id of a color named: <code>design_fab_stroke_top_outer_color</code>.
   */
  public static final int design_fab_stroke_top_outer_color = 2131558450;

  /**
   * The resource id of a color named: <code>design_snackbar_background_color</code>.
   */
  public static final int design_snackbar_background_color = 2131558451;

  /**
   * The resource id of a color named: <code>design_textinput_error_color_dark</code>.
   */
  public static final int design_textinput_error_color_dark = 2131558452;

  /**
   * The resource id of a color named: <code>design_textinput_error_color_light</code>.
   */
  public static final int design_textinput_error_color_light = 2131558453;

  /**
   * The resource id of a color named: <code>dim_foreground_disabled_material_dark</code>.
   */
  public static final int dim_foreground_disabled_material_dark = 2131558454;

  /**
   * The resource id of a color named: <code>dim_foreground_disabled_material_light</code>.
   */
  public static final int dim_foreground_disabled_material_light = 2131558455;

  /**
   * The resource id of a color named: <code>dim_foreground_material_dark</code>.
   */
  public static final int dim_foreground_material_dark = 2131558456;

  /**
   * The resource id of a color named: <code>dim_foreground_material_light</code>.
   */
  public static final int dim_foreground_material_light = 2131558457;

  /**
   * The resource id of a color named: <code>foreground_material_dark</code>.
   */
  public static final int foreground_material_dark = 2131558458;

  /**
   * The resource id of a color named: <code>foreground_material_light</code>.
   */
  public static final int foreground_material_light = 2131558459;

  /**
   * The resource id of a color named: <code>highlighted_text_material_dark</code>.
   */
  public static final int highlighted_text_material_dark = 2131558460;

  /**
   * The resource id of a color named: <code>highlighted_text_material_light</code>.
   */
  public static final int highlighted_text_material_light = 2131558461;

  /**
   * The resource id of a color named: <code>hint_foreground_material_dark</code>.
   */
  public static final int hint_foreground_material_dark = 2131558462;

  /**
   * The resource id of a color named: <code>hint_foreground_material_light</code>.
   */
  public static final int hint_foreground_material_light = 2131558463;

  /**
   * The resource id of a color named: <code>light_genre_button_text</code>.
   */
  public static final int light_genre_button_text = 2131558612;

  /**
   * The resource id of a color named: <code>material_blue_grey_800</code>.
   */
  public static final int material_blue_grey_800 = 2131558464;

  /**
   * The resource id of a color named: <code>material_blue_grey_900</code>.
   */
  public static final int material_blue_grey_900 = 2131558465;

  /**
   * The resource id of a color named: <code>material_blue_grey_950</code>.
   */
  public static final int material_blue_grey_950 = 2131558466;

  /**
   * The resource id of a color named: <code>material_deep_teal_200</code>.
   */
  public static final int material_deep_teal_200 = 2131558467;

  /**
   * The resource id of a color named: <code>material_deep_teal_500</code>.
   */
  public static final int material_deep_teal_500 = 2131558468;

  /**
   * The resource id of a color named: <code>material_grey_100</code>.
   */
  public static final int material_grey_100 = 2131558469;

  /**
   * The resource id of a color named: <code>material_grey_300</code>.
   */
  public static final int material_grey_300 = 2131558470;

  /**
   * The resource id of a color named: <code>material_grey_50</code>.
   */
  public static final int material_grey_50 = 2131558471;

  /**
   * The resource id of a color named: <code>material_grey_600</code>.
   */
  public static final int material_grey_600 = 2131558472;

  /**
   * The resource id of a color named: <code>material_grey_800</code>.
   */
  public static final int material_grey_800 = 2131558473;

  /**
   * The resource id of a color named: <code>material_grey_850</code>.
   */
  public static final int material_grey_850 = 2131558474;

  /**
   * The resource id of a color named: <code>material_grey_900</code>.
   */
  public static final int material_grey_900 = 2131558475;

  /**
   * The resource id of a color named: <code>mw_darkness_accent</code>.
   */
  public static final int mw_darkness_accent = 2131558476;

  /**
   * The resource id of a color named: <code>mw_darkness_accent_toolbar</code>.
   */
  public static final int mw_darkness_accent_toolbar = 2131558477;

  /**
   * The resource id of a color named: <code>mw_darkness_background</code>.
   */
  public static final int mw_darkness_background = 2131558478;

  /**
   * The resource id of a color named: <code>mw_darkness_background_active_track</code>.
   */
  public static final int mw_darkness_background_active_track = 2131558479;

  /**
   * The resource id of a color named: <code>mw_darkness_background_button_active</code>.
   */
  public static final int mw_darkness_background_button_active = 2131558480;

  /**
   * The resource id of a color named: <code>mw_darkness_background_dialog</code>.
   */
  public static final int mw_darkness_background_dialog = 2131558481;

  /**
   * The resource id of a color named: <code>mw_darkness_background_inactive_button</code>.
   */
  public static final int mw_darkness_background_inactive_button = 2131558482;

  /**
   * The resource id of a color named: <code>mw_darkness_background_item</code>.
   */
  public static final int mw_darkness_background_item = 2131558483;

  /**
   * The resource id of a color named: <code>mw_darkness_background_menu</code>.
   */
  public static final int mw_darkness_background_menu = 2131558484;

  /**
   * The resource id of a color named: <code>mw_darkness_background_miniplayer</code>.
   */
  public static final int mw_darkness_background_miniplayer = 2131558485;

  /**
   * The resource id of a color named: <code>mw_darkness_fab</code>.
   */
  public static final int mw_darkness_fab = 2131558486;

  /**
   * The resource id of a color named: <code>mw_darkness_player_progress</code>.
   */
  public static final int mw_darkness_player_progress = 2131558487;

  /**
   * The resource id of a color named: <code>mw_darkness_playlists_divider</code>.
   */
  public static final int mw_darkness_playlists_divider = 2131558488;

  /**
   * The resource id of a color named: <code>mw_darkness_primary</code>.
   */
  public static final int mw_darkness_primary = 2131558489;

  /**
   * The resource id of a color named: <code>mw_darkness_primary_dark</code>.
   */
  public static final int mw_darkness_primary_dark = 2131558490;

  /**
   * The resource id of a color named: <code>mw_darkness_progress_background</code>.
   */
  public static final int mw_darkness_progress_background = 2131558491;

  /**
   * The resource id of a color named: <code>mw_darkness_progress_secondary</code>.
   */
  public static final int mw_darkness_progress_secondary = 2131558492;

  /**
   * The resource id of a color named: <code>mw_darkness_section_divider</code>.
   */
  public static final int mw_darkness_section_divider = 2131558493;

  /**
   * The resource id of a color named: <code>mw_darkness_tab_indicator</code>.
   */
  public static final int mw_darkness_tab_indicator = 2131558494;

  /**
   * The resource id of a color named: <code>mw_darkness_text_disabled</code>.
   */
  public static final int mw_darkness_text_disabled = 2131558495;

  /**
   * The resource id of a color named: <code>mw_darkness_text_primary</code>.
   */
  public static final int mw_darkness_text_primary = 2131558496;

  /**
   * The resource id of a color named: <code>mw_darkness_text_secondary</code>.
   */
  public static final int mw_darkness_text_secondary = 2131558497;

  /**
   * The resource id of a color named: <code>mw_darkness_top_bottom_divider</code>.
   */
  public static final int mw_darkness_top_bottom_divider = 2131558498;

  /**
   * The resource id of a color named: <code>mw_fade_black_15</code>.
   */
  public static final int mw_fade_black_15 = 2131558499;

  /**
   * The resource id of a color named: <code>mw_fade_black_20</code>.
   */
  public static final int mw_fade_black_20 = 2131558500;

  /**
   * The resource id of a color named: <code>mw_fade_black_30</code>.
   */
  public static final int mw_fade_black_30 = 2131558501;

  /**
   * The resource id of a color named: <code>mw_fade_black_40</code>.
   */
  public static final int mw_fade_black_40 = 2131558502;

  /**
   * The resource id of a color named: <code>mw_fade_black_60</code>.
   */
  public static final int mw_fade_black_60 = 2131558503;

  /**
   * The resource id of a color named: <code>mw_fade_black_70</code>.
   */
  public static final int mw_fade_black_70 = 2131558504;

  /**
   * The resource id of a color named: <code>mw_fade_black_80</code>.
   */
  public static final int mw_fade_black_80 = 2131558505;

  /**
   * The resource id of a color named: <code>mw_fade_player_blur</code>.
   */
  public static final int mw_fade_player_blur = 2131558506;

  /**
   * The resource id of a color named: <code>mw_fade_white_100</code>.
   */
  public static final int mw_fade_white_100 = 2131558507;

  /**
   * The resource id of a color named: <code>mw_fade_white_15</code>.
   */
  public static final int mw_fade_white_15 = 2131558508;

  /**
   * The resource id of a color named: <code>mw_fade_white_80</code>.
   */
  public static final int mw_fade_white_80 = 2131558509;

  /**
   * The resource id of a color named: <code>mw_lightness_accent</code>.
   */
  public static final int mw_lightness_accent = 2131558510;

  /**
   * The resource id of a color named: <code>mw_lightness_accent_toolbar</code>.
   */
  public static final int mw_lightness_accent_toolbar = 2131558511;

  /**
   * The resource id of a color named: <code>mw_lightness_background</code>.
   */
  public static final int mw_lightness_background = 2131558512;

  /**
   * The resource id of a color named: <code>mw_lightness_background_active_track</code>.
   */
  public static final int mw_lightness_background_active_track = 2131558513;

  /**
   * The resource id of a color named: <code>mw_lightness_background_button_active</code>.
   */
  public static final int mw_lightness_background_button_active = 2131558514;

  /**
   * The resource id of a color named: <code>mw_lightness_background_button_inactive</code>.
   */
  public static final int mw_lightness_background_button_inactive = 2131558515;

  /**
   * The resource id of a color named: <code>mw_lightness_background_dialog</code>.
   */
  public static final int mw_lightness_background_dialog = 2131558516;

  /**
   * The resource id of a color named: <code>mw_lightness_background_item</code>.
   */
  public static final int mw_lightness_background_item = 2131558517;

  /**
   * The resource id of a color named: <code>mw_lightness_background_menu</code>.
   */
  public static final int mw_lightness_background_menu = 2131558518;

  /**
   * The resource id of a color named: <code>mw_lightness_background_miniplayer</code>.
   */
  public static final int mw_lightness_background_miniplayer = 2131558519;

  /**
   * The resource id of a color named: <code>mw_lightness_fab</code>.
   */
  public static final int mw_lightness_fab = 2131558520;

  /**
   * The resource id of a color named: <code>mw_lightness_player_progress</code>.
   */
  public static final int mw_lightness_player_progress = 2131558521;

  /**
   * The resource id of a color named: <code>mw_lightness_playlists_divider</code>.
   */
  public static final int mw_lightness_playlists_divider = 2131558522;

  /**
   * The resource id of a color named: <code>mw_lightness_primary</code>.
   */
  public static final int mw_lightness_primary = 2131558523;

  /**
   * The resource id of a color named: <code>mw_lightness_primary_dark</code>.
   */
  public static final int mw_lightness_primary_dark = 2131558524;

  /**
   * The resource id of a color named: <code>mw_lightness_progress_background</code>.
   */
  public static final int mw_lightness_progress_background = 2131558525;

  /**
   * The resource id of a color named: <code>mw_lightness_progress_secondary</code>.
   */
  public static final int mw_lightness_progress_secondary = 2131558526;

  /**
   * The resource id of a color named: <code>mw_lightness_section_divider</code>.
   */
  public static final int mw_lightness_section_divider = 2131558527;

  /**
   * The resource id of a color named: <code>mw_lightness_tab_indicator</code>.
   */
  public static final int mw_lightness_tab_indicator = 2131558528;

  /**
   * The resource id of a color named: <code>mw_lightness_text_disabled</code>.
   */
  public static final int mw_lightness_text_disabled = 2131558529;

  /**
   * The resource id of a color named: <code>mw_lightness_text_primary</code>.
   */
  public static final int mw_lightness_text_primary = 2131558530;

  /**
   * The resource id of a color named: <code>mw_lightness_text_secondary</code>.
   */
  public static final int mw_lightness_text_secondary = 2131558531;

  /**
   * The resource id of a color named: <code>mw_lightness_top_bottom_divider</code>.
   */
  public static final int mw_lightness_top_bottom_divider = 2131558532;

  /**
   * The resource id of a color named: <code>mw_ok_banner_bg</code>.
   */
  public static final int mw_ok_banner_bg = 2131558533;

  /**
   * The resource id of a color named: <code>mw_ok_banner_bg_blur</code>.
   */
  public static final int mw_ok_banner_bg_blur = 2131558534;

  /**
   * The resource id of a color named: <code>mw_rating_banner_bg</code>.
   */
  public static final int mw_rating_banner_bg = 2131558535;

  /**
   * The resource id of a color named: <code>mw_unreg_popup_card</code>.
   */
  public static final int mw_unreg_popup_card = 2131558536;

  /**
   * The resource id of a color named: <code>mw_vk</code>.
   */
  public static final int mw_vk = 2131558537;

  /**
   * The resource id of a color named: <code>mw_vk_banner_bg</code>.
   */
  public static final int mw_vk_banner_bg = 2131558538;

  /**
   * The resource id of a color named: <code>mw_vk_banner_spinner_bg</code>.
   */
  public static final int mw_vk_banner_spinner_bg = 2131558539;

  /**
   * The resource id of a color named: <code>place_autocomplete_prediction_primary_text</code>.
   */
  public static final int place_autocomplete_prediction_primary_text = 2131558540;

  /**
   * The resource id of a color named: <code>place_autocomplete_prediction_primary_text_highlight</code>.
   */
  public static final int place_autocomplete_prediction_primary_text_highlight = 2131558541;

  /**
   * The resource id of a color named: <code>place_autocomplete_prediction_secondary_text</code>.
   */
  public static final int place_autocomplete_prediction_secondary_text = 2131558542;

  /**
   * The resource id of a color named: <code>place_autocomplete_search_hint</code>.
   */
  public static final int place_autocomplete_search_hint = 2131558543;

  /**
   * The resource id of a color named: <code>place_autocomplete_search_text</code>.
   */
  public static final int place_autocomplete_search_text = 2131558544;

  /**
   * The resource id of a color named: <code>place_autocomplete_separator</code>.
   */
  public static final int place_autocomplete_separator = 2131558545;

  /**
   * The resource id of a color named: <code>primary_dark_material_dark</code>.
   */
  public static final int primary_dark_material_dark = 2131558546;

  /**
   * The resource id of a color named: <code>primary_dark_material_light</code>.
   */
  public static final int primary_dark_material_light = 2131558547;

  /**
   * The resource id of a color named: <code>primary_material_dark</code>.
   */
  public static final int primary_material_dark = 2131558548;

  /**
   * The resource id of a color named: <code>primary_material_light</code>.
   */
  public static final int primary_material_light = 2131558549;

  /**
   * The resource id of a color named: <code>primary_text_default_material_dark</code>.
   */
  public static final int primary_text_default_material_dark = 2131558550;

  /**
   * The resource id of a color named: <code>primary_text_default_material_light</code>.
   */
  public static final int primary_text_default_material_light = 2131558551;

  /**
   * The resource id of a color named: <code>primary_text_disabled_material_dark</code>.
   */
  public static final int primary_text_disabled_material_dark = 2131558552;

  /**
   * The resource id of a color named: <code>primary_text_disabled_material_light</code>.
   */
  public static final int primary_text_disabled_material_light = 2131558553;

  /**
   * The resource id of a color named: <code>ripple_material_dark</code>.
   */
  public static final int ripple_material_dark = 2131558554;

  /**
   * The resource id of a color named: <code>ripple_material_light</code>.
   */
  public static final int ripple_material_light = 2131558555;

  /**
   * The resource id of a color named: <code>secondary_text_default_material_dark</code>.
   */
  public static final int secondary_text_default_material_dark = 2131558556;

  /**
   * The resource id of a color named: <code>secondary_text_default_material_light</code>.
   */
  public static final int secondary_text_default_material_light = 2131558557;

  /**
   * The resource id of a color named: <code>secondary_text_disabled_material_dark</code>.
   */
  public static final int secondary_text_disabled_material_dark = 2131558558;

  /**
   * The resource id of a color named: <code>secondary_text_disabled_material_light</code>.
   */
  public static final int secondary_text_disabled_material_light = 2131558559;

  /**
   * The resource id of a color named: <code>switch_thumb_disabled_material_dark</code>.
   */
  public static final int switch_thumb_disabled_material_dark = 2131558560;

  /**
   * The resource id of a color named: <code>switch_thumb_disabled_material_light</code>.
   */
  public static final int switch_thumb_disabled_material_light = 2131558561;

  /**
   * The resource id of a color named: <code>switch_thumb_material_dark</code>.
   */
  public static final int switch_thumb_material_dark = 2131558613;

  /**
   * The resource id of a color named: <code>switch_thumb_material_light</code>.
   */
  public static final int switch_thumb_material_light = 2131558614;

  /**
   * The resource id of a color named: <code>switch_thumb_normal_material_dark</code>.
   */
  public static final int switch_thumb_normal_material_dark = 2131558562;

  /**
   * The resource id of a color named: <code>switch_thumb_normal_material_light</code>.
   */
  public static final int switch_thumb_normal_material_light = 2131558563;

  /**
   * The resource id of a color named: <code>vk_black</code>.
   */
  public static final int vk_black = 2131558564;

  /**
   * The resource id of a color named: <code>vk_black_pressed</code>.
   */
  public static final int vk_black_pressed = 2131558565;

  /**
   * The resource id of a color named: <code>vk_clear</code>.
   */
  public static final int vk_clear = 2131558566;

  /**
   * The resource id of a color named: <code>vk_color</code>.
   */
  public static final int vk_color = 2131558567;

  /**
   * The resource id of a color named: <code>vk_grey_color</code>.
   */
  public static final int vk_grey_color = 2131558568;

  /**
   * The resource id of a color named: <code>vk_light_color</code>.
   */
  public static final int vk_light_color = 2131558569;

  /**
   * The resource id of a color named: <code>vk_share_blue_color</code>.
   */
  public static final int vk_share_blue_color = 2131558570;

  /**
   * The resource id of a color named: <code>vk_share_gray_line</code>.
   */
  public static final int vk_share_gray_line = 2131558571;

  /**
   * The resource id of a color named: <code>vk_share_link_color</code>.
   */
  public static final int vk_share_link_color = 2131558572;

  /**
   * The resource id of a color named: <code>vk_share_link_title_color</code>.
   */
  public static final int vk_share_link_title_color = 2131558573;

  /**
   * The resource id of a color named: <code>vk_share_top_blue_color</code>.
   */
  public static final int vk_share_top_blue_color = 2131558574;

  /**
   * The resource id of a color named: <code>vk_white</code>.
   */
  public static final int vk_white = 2131558575;

  /**
   * The resource id of a color named: <code>wallet_bright_foreground_disabled_holo_light</code>.
   */
  public static final int wallet_bright_foreground_disabled_holo_light = 2131558576;

  /**
   * The resource id of a color named: <code>wallet_bright_foreground_holo_dark</code>.
   */
  public static final int wallet_bright_foreground_holo_dark = 2131558577;

  /**
   * The resource id of a color named: <code>wallet_bright_foreground_holo_light</code>.
   */
  public static final int wallet_bright_foreground_holo_light = 2131558578;

  /**
   * The resource id of a color named: <code>wallet_dim_foreground_disabled_holo_dark</code>.
   */
  public static final int wallet_dim_foreground_disabled_holo_dark = 2131558579;

  /**
   * The resource id of a color named: <code>wallet_dim_foreground_holo_dark</code>.
   */
  public static final int wallet_dim_foreground_holo_dark = 2131558580;

  /**
   * The resource id of a color named: <code>wallet_dim_foreground_inverse_disabled_holo_dark</code>.
   */
  public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131558581;

  /**
   * The resource id of a color named: <code>wallet_dim_foreground_inverse_holo_dark</code>.
   */
  public static final int wallet_dim_foreground_inverse_holo_dark = 2131558582;

  /**
   * The resource id of a color named: <code>wallet_highlighted_text_holo_dark</code>.
   */
  public static final int wallet_highlighted_text_holo_dark = 2131558583;

  /**
   * The resource id of a color named: <code>wallet_highlighted_text_holo_light</code>.
   */
  public static final int wallet_highlighted_text_holo_light = 2131558584;

  /**
   * The resource id of a color named: <code>wallet_hint_foreground_holo_dark</code>.
   */
  public static final int wallet_hint_foreground_holo_dark = 2131558585;

  /**
   * The resource id of a color named: <code>wallet_hint_foreground_holo_light</code>.
   */
  public static final int wallet_hint_foreground_holo_light = 2131558586;

  /**
   * The resource id of a color named: <code>wallet_holo_blue_light</code>.
   */
  public static final int wallet_holo_blue_light = 2131558587;

  /**
   * The resource id of a color named: <code>wallet_link_text_light</code>.
   */
  public static final int wallet_link_text_light = 2131558588;

  /**
   * The resource id of a color named: <code>wallet_primary_text_holo_light</code>.
   */
  public static final int wallet_primary_text_holo_light = 2131558615;

  /**
   * The resource id of a color named: <code>wallet_secondary_text_holo_dark</code>.
   */
  public static final int wallet_secondary_text_holo_dark = 2131558616;
}
