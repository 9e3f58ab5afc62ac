/*
 * Lists integer constants for the resource folder res/layout, one public static final int per
 * name, read directly because the final class holds no state. Unlike the res/id constants, the
 * values here rise with the alphabetical order of the names, though not without gaps. As
 * compile-time constants they are copied into callers when those are compiled, so a changed value
 * needs those callers rebuilt.
 */
package com.lanberen.hlplib;

/**
 * class file for resource folder "res/layout"
 */
public final class LayoutRes {
    /**
     * The abc_ entries run upward from 2130903040 to 2130903065, one apart each, except that
     * 2130903057 is skipped before abc_popup_menu_item_layout.
     */
    public static final int abc_action_bar_title_item=2130903040;
    public static final int abc_action_bar_up_container=2130903041;
    public static final int abc_action_bar_view_list_nav_layout=2130903042;
    public static final int abc_action_menu_item_layout=2130903043;
    public static final int abc_action_menu_layout=2130903044;
    public static final int abc_action_mode_bar=2130903045;
    public static final int abc_action_mode_close_item_material=2130903046;
    public static final int abc_activity_chooser_view=2130903047;
    public static final int abc_activity_chooser_view_list_item=2130903048;
    public static final int abc_alert_dialog_button_bar_material=2130903049;
    public static final int abc_alert_dialog_material=2130903050;
    public static final int abc_dialog_title_material=2130903051;
    public static final int abc_expanded_menu_layout=2130903052;
    public static final int abc_list_menu_item_checkbox=2130903053;
    public static final int abc_list_menu_item_icon=2130903054;
    public static final int abc_list_menu_item_layout=2130903055;
    public static final int abc_list_menu_item_radio=2130903056;
    public static final int abc_popup_menu_item_layout=2130903058;
    public static final int abc_screen_content_include=2130903059;
    public static final int abc_screen_simple=2130903060;
    public static final int abc_screen_simple_overlay_action_mode=2130903061;
    public static final int abc_screen_toolbar=2130903062;
    public static final int abc_search_dropdown_item_icons_2line=2130903063;
    public static final int abc_search_view=2130903064;
    public static final int abc_select_dialog_material=2130903065;
    /**
     * The notification_ entries take eight consecutive values, 2130903181 through 2130903188, in
     * the same order as their names.
     */
    public static final int notification_media_action=2130903181;
    public static final int notification_media_cancel_action=2130903182;
    public static final int notification_template_big_media=2130903183;
    public static final int notification_template_big_media_narrow=2130903184;
    public static final int notification_template_lines=2130903185;
    public static final int notification_template_media=2130903186;
    public static final int notification_template_part_chronometer=2130903187;
    public static final int notification_template_part_time=2130903188;
    public static final int select_dialog_item_material=2130903210;
    public static final int select_dialog_multichoice_material=2130903211;
    public static final int select_dialog_singlechoice_material=2130903212;
    /**
     * This value, 2130903219, is seven past the last select_dialog value of 2130903212, so there
     * is a gap between the two groups.
     */
    public static final int support_simple_spinner_dropdown_item=2130903219;
}
