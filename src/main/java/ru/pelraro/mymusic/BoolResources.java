package ru.pelraro.mymusic;

/**
 * Boolean resource ids.
 * 
 */
public final class BoolResources {

  /**
   * The resource id of a boolean named: <code>abc_action_bar_embed_tabs</code>.
   */
  public static final int abc_action_bar_embed_tabs = 2131230721;

  /**
   * The resource id of a boolean named: <code>abc_allow_stacked_button_bar</code>.
   */
  public static final int abc_allow_stacked_button_bar = 2131230723;

  /**
   * The resource id of a boolean named: <code>abc_config_actionMenuItemAllCaps</code>.
   */
  public static final int abc_config_actionMenuItemAllCaps = 2131230724;

  /**
   * The resource id of a boolean named: <code>abc_config_closeDialogWhenTouchOutside</code>.
   */
  public static final int abc_config_closeDialogWhenTouchOutside = 2131230725;

  /**
   * The resource id of a boolean named: <code>abc_config_showMenuShortcutsWhenKeyboardPresent</code>.
   */
  public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131230726;

  /**
   * The resource id of a boolean named: <code>isTablet</code>.
   */
  public static final int isTablet = 2131230722;

  /**
   * The resource id of a boolean named: <code>show_tutorial</code>.
   */
  public static final int show_tutorial = 2131230720;
}
