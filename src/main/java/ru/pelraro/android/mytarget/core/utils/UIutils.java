/*
 * Converts dp and sp to pixels from the context's display metrics, derives darker and
 * half-transparent variants of colors, builds pressed/normal backgrounds for views and hands out
 * view IDs. The unit conversions need the Context given to the constructor; everything else is
 * static. Both background builders add the pressed state before a wildcard state in a
 * StateListDrawable, and on API 21+ wrap it in a RippleDrawable whose ripple colors are darker
 * versions of the same two colors.
 */
package ru.pelraro.android.mytarget.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class UIutils {

    private final Context context;
    /**
     * Counter shared by every caller of getViewNextId, starting at 1; it is read and advanced only
     * below API 17.
     */
    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    public UIutils(Context context) {
        this.context = context;
    }

    public int dpToPixels(int dp) {
        // applyDimension returns a float and the cast truncates, so 10dp at density 1.5 gives 15,
        // while 1dp at density 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public int spToPixels(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when the running platform is at or above the given API level, e.g. ver(21) on Lollipop
     * or newer.
     */
    public static boolean ver(int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    public static int darkerColor(int customColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(customColor, hsv);
        // Brightness drops to 70% (1.0 becomes 0.7) with hue and saturation kept; HSVToColor(hsv)
        // returns a fully opaque color, so any alpha in the input is lost.
        hsv[2] *= 0.7f; // value component
        customColor = Color.HSVToColor(hsv);
        return customColor;
    }

    public static int semitransparentColor(int customColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(customColor, hsv);
        // Alpha 128 of 255 gives about half opacity and replaces whatever alpha the input had.
        customColor = Color.HSVToColor(128, hsv);
        return customColor;
    }

    public static void setViewBackgroundColors(View forView, int normalColor, int pressedColor) {
        final Drawable draw = new ColorDrawable(normalColor);
        final Drawable pressed = new ColorDrawable(pressedColor);

        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the wildcard matches
        // everything, so the pressed state must be added first or it would never show.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(StateSet.WILD_CARD, draw);

        if(UIutils.ver(21)) {
            // Ripple color is the darkened pressed color while pressed and the darkened normal
            // color otherwise.
            final ColorStateList list = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            StateSet.WILD_CARD
                    },
                    new int[]{darkerColor(pressedColor), darkerColor(normalColor)}
            );
            forView.setBackground(new RippleDrawable(
                    list,
                    bg,
                    null
            ));
        } else if (UIutils.ver(18)) {
            forView.setBackground(bg);
        } else {
            forView.setBackgroundDrawable(bg);
        }
    }

    public static void setViewBackgroundRoundBorders(View forView, int normalColor, int pressedColor, int roundRadius) {
        // Two equal gradient stops give a solid fill; the radius, in pixels, rounds all four
        // corners.
        GradientDrawable draw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{normalColor, normalColor});
        draw.setCornerRadius(roundRadius);
        GradientDrawable pressed = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{pressedColor, pressedColor});
        pressed.setCornerRadius(roundRadius);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(StateSet.WILD_CARD, draw);

        if(UIutils.ver(21)) {
            final ColorStateList list = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            StateSet.WILD_CARD
                    },
                    new int[]{darkerColor(pressedColor), darkerColor(normalColor)}
            );
            forView.setBackground(new RippleDrawable(
                    list,
                    bg,
                    null
            ));
        } else if (UIutils.ver(16)) {
            forView.setBackground(bg);
        } else {
            //noinspection deprecation
            forView.setBackgroundDrawable(bg);
        }
    }


    /**
     * Below API 17 the loop retries whenever another thread changed the counter between get and
     * compareAndSet, and returns the value before the increment, so the first call returns 1.
     */
    public static int getViewNextId() {
        if (android.os.Build.VERSION.SDK_INT < 17) {
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            // автоматически используется свободный ID
            return View.generateViewId();
        }
    }

}
