/*
 * Lists integer constants for the resource folder res/integer; as compile-time constants, their
 * values are copied into callers when those are compiled.
 */
package com.lanberen.hlplib;

/**
 * class file for resource folder "res/integer"
 */
public final class IntegerRes {
    public static final int abc_config_activityDefaultDur=2131427332;
    public static final int abc_config_activityShortDur=2131427333;
    public static final int cancel_button_image_alpha=2131427335;
    public static final int status_bar_notification_info_maxnum=2131427340;
}
