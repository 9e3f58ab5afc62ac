package ru.pelraro.mymusic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The older code's name for UiUtils: screen, keyboard and placeholder helpers.
 */
public final class UIUtils {

    private UIUtils() {
    }

    public static boolean isTablet() {
        return UiUtils.isTablet();
    }

    public static boolean isPortrait() {
        return UiUtils.isPortrait();
    }

    public static void hideKeyboard(View view) {
        UiUtils.hideKeyboard(view);
    }

    public static void hideKeyboard(Activity activity) {
        UiUtils.hideKeyboard(activity);
    }

    public static void showKeyboard(View view) {
        UiUtils.showKeyboard(view);
    }

    public static int getDisplayWidth() {
        return UiUtils.getScreenWidth();
    }

    public static int getTrackCoverPlaceholderSmall(String id) {
        return UiUtils.pickBgSmall(id);
    }

    public static int getTrackCoverPlaceholderLarge(String id) {
        return UiUtils.pickBgBig(id);
    }

    public static int getTrackCoverPlaceholderEmpty(String id) {
        return UiUtils.pickBgEmpty(id);
    }

    public static void startActivityWithScaleAnimation(Context context, View view, Intent intent) {
        UiUtils.startActivityWithAnimation(context, view, intent);
    }
}
