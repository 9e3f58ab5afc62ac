package ru.pelraro.mymusic.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/** Вспомогательный класс для обрезки элементов View по контуру. */
@SuppressLint("NewApi")
public final class RoundedOutlines {

    /** Параметр провайдера контура, используемый по умолчанию */
    public static final int ROUNDED_CORNERS = 2;

    /**
     * Holds static helpers only.
     */
    private RoundedOutlines() {
    }

    /** Обрезает элемент по контуру (API 21+) */
    public static void applyRoundedOutline(View view) {
        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setOutlineProvider(getRoundedOutlineProvider(ROUNDED_CORNERS));
            view.setClipToOutline(true);
        }
    }

    private static ViewOutlineProvider outlineProvider;

    /** Возвращает общий экземпляр провайдера контура; параметр учитывается только при первом вызове */
    public static ViewOutlineProvider getRoundedOutlineProvider(int flags) {
        // One provider is shared by all views. flags only matters on the first call, and below API
        // 21 this returns null.
        if (Build.VERSION.SDK_INT >= 21 && outlineProvider == null) {
            outlineProvider = new RoundedOutlineProvider(flags);
        }

        return outlineProvider;
    }
}
