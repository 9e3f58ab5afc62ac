package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.util.List;

import ru.pelraro.mymusic.api.model.MusicTrack;

/**
 * The older screens' name for some AppUtils helpers.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    public static boolean ensureRegistered(FragmentManager fragmentManager, String eventName) {
        return AppUtils.ensureRegistered(fragmentManager, eventName);
    }

    public static void shareTrack(Context context, MusicTrack track, String eventName) {
        AppUtils.shareTrack(context, track, eventName);
    }

    public static String highlightFirst(String text, String query) {
        return AppUtils.highlightFirst(text, query);
    }

    public static String highlightAll(String data, List<String> highlights) {
        return AppUtils.highlightAll(data, highlights);
    }

    public static int resolveAttrResourceId(Context context, int attrId) {
        return AppUtils.resolveAttrResourceId(context, attrId);
    }
}
