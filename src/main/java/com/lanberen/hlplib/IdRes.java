/*
 * Lists integer constants for the resource folder res/id, one public static final int per name, so
 * that Java code can refer to each entry by name rather than by number. The final class holds only
 * these fields, so callers read them directly and never need an instance. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it; if a value here
 * changes, those classes must be recompiled or they keep the old number. The names are in
 * alphabetical order, but the values follow no such order.
 */
package com.lanberen.hlplib;

/**
 * class file for resource folder "res/id"
 */
public final class IdRes {
    /**
     * action0 sorts first by name yet holds 2131624375, well above action_bar at 2131624107, so no
     * value can be found from a name's position in this list.
     */
    public static final int action0=2131624375;
    public static final int action_bar=2131624107;
    public static final int action_bar_activity_content=2131623936;
    public static final int action_bar_container=2131624106;
    public static final int action_bar_root=2131624102;
    public static final int action_bar_spinner=2131623937;
    public static final int action_bar_subtitle=2131624075;
    public static final int action_bar_title=2131624074;
    public static final int action_context_bar=2131624108;
    public static final int action_divider=2131624379;
    public static final int action_menu_divider=2131623938;
    public static final int action_menu_presenter=2131623939;
    public static final int action_mode_bar=2131624104;
    public static final int action_mode_bar_stub=2131624103;
    public static final int action_mode_close_button=2131624076;
    public static final int activity_chooser_view_content=2131624077;
    public static final int alertTitle=2131624089;
    public static final int always=2131624024;
    public static final int beginning=2131624017;
    public static final int buttonPanel=2131624084;
    public static final int cancel_action=2131624376;
    public static final int checkbox=2131624098;
    public static final int chronometer=2131624382;
    public static final int collapseActionView=2131624025;
    public static final int contentPanel=2131624090;
    public static final int custom=2131624096;
    public static final int customPanel=2131624095;
    public static final int decor_content_parent=2131624105;
    public static final int default_activity_button=2131624080;
    /**
     * disableHome, homeAsUp, none, showCustom, showHome, showTitle and useLogo lie far apart in
     * name order but hold the consecutive values 2131623962 through 2131623968.
     */
    public static final int disableHome=2131623962;
    public static final int edit_query=2131624109;
    public static final int end=2131623987;
    public static final int end_padder=2131624385;
    public static final int expand_activities_button=2131624078;
    public static final int expanded_menu=2131624097;
    public static final int home=2131623946;
    public static final int homeAsUp=2131623963;
    public static final int icon=2131624082;
    public static final int ifRoom=2131624026;
    public static final int image=2131624079;
    public static final int info=2131624384;
    /**
     * line1 is 2131624380 and line3 is 2131624383, while the values between them belong to time
     * and chronometer, so no id can be found by adding an offset to another.
     */
    public static final int line1=2131624380;
    public static final int line3=2131624383;
    public static final int listMode=2131623959;
    public static final int list_item=2131624081;
    public static final int media_actions=2131624378;
    public static final int middle=2131624018;
    public static final int multiply=2131623975;
    public static final int never=2131624027;
    public static final int none=2131623964;
    public static final int normal=2131623960;
    public static final int parentPanel=2131624086;
    public static final int progress_circular=2131623953;
    public static final int progress_horizontal=2131623954;
    public static final int radio=2131624100;
    public static final int screen=2131623976;
    public static final int scrollIndicatorDown=2131624094;
    public static final int scrollIndicatorUp=2131624091;
    public static final int scrollView=2131624092;
    /**
     * The search_ names, with submit_area and select_dialog_listview, fill the run 2131624110 to
     * 2131624121; search_bar (2131624110) is one below search_badge (2131624111), the reverse of
     * their name order.
     */
    public static final int search_badge=2131624111;
    public static final int search_bar=2131624110;
    public static final int search_button=2131624112;
    public static final int search_close_btn=2131624117;
    public static final int search_edit_frame=2131624113;
    public static final int search_go_btn=2131624119;
    public static final int search_mag_icon=2131624114;
    public static final int search_plate=2131624115;
    public static final int search_src_text=2131624116;
    public static final int search_voice_btn=2131624120;
    public static final int select_dialog_listview=2131624121;
    public static final int shortcut=2131624099;
    public static final int showCustom=2131623965;
    public static final int showHome=2131623966;
    public static final int showTitle=2131623967;
    public static final int spacer=2131624085;
    public static final int split_action_bar=2131623956;
    /**
     * src_atop, src_in and src_over hold 2131623977, 2131623978 and 2131623979, in a run that
     * starts with multiply at 2131623975 and screen at 2131623976 and ends with wrap_content at
     * 2131623980.
     */
    public static final int src_atop=2131623977;
    public static final int src_in=2131623978;
    public static final int src_over=2131623979;
    public static final int status_bar_latest_event_content=2131624377;
    public static final int submit_area=2131624118;
    public static final int tabMode=2131623961;
    /**
     * text (2131624178) and text2 (2131624012) differ by 166 despite their similar names, so
     * neither value can be computed from the other.
     */
    public static final int text=2131624178;
    public static final int text2=2131624012;
    public static final int textSpacerNoButtons=2131624093;
    public static final int time=2131624381;
    public static final int title=2131624083;
    public static final int title_template=2131624088;
    public static final int topPanel=2131624087;
    public static final int up=2131623957;
    public static final int useLogo=2131623968;
    public static final int withText=2131624028;
    public static final int wrap_content=2131623980;
}
