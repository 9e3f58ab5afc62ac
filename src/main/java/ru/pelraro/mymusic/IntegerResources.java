/*
 * Holds a fixed table of named int constants with no state or methods; each field is static final
 * with a constant initializer, so the Java compiler copies these values into any class that reads
 * them, and changing one means recompiling those readers.
 */
package ru.pelraro.mymusic;

/**
 * The fields are not declared in value order, so nothing should rely on declaration order to find
 * a value.
 */
public final class IntegerResources {
    public static final int abc_config_activityDefaultDur=0x7f0b0004;
    public static final int abc_config_activityShortDur=0x7f0b0005;
    public static final int bottom_sheet_slide_duration=0x7f0b0006;
    public static final int cancel_button_image_alpha=0x7f0b0007;
    public static final int cast_libraries_material_featurehighlight_pulse_base_alpha=0x7f0b0008;
    public static final int com_vk_sdk_AppId=0x7f0b0009;
    /**
     * All thirteen values are distinct and share the same upper digits.
     */
    public static final int design_snackbar_text_max_lines=0x7f0b0000;
    public static final int google_play_services_version=0x7f0b000a;
    public static final int playlist_prefetch_threshold=0x7f0b0001;
    public static final int preference_fragment_scrollbarStyle=0x7f0b000b;
    public static final int status_bar_notification_info_maxnum=0x7f0b000c;
    public static final int track_prefetch_threshold=0x7f0b0002;
    public static final int user_prefetch_threshold=0x7f0b0003;

}
