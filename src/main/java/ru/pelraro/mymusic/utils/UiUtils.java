/*
 * Static UI helpers used across the app: screen and device queries, keyboard show and hide, stable
 * picking of backgrounds and note icons from an id, a scale-up activity launch and view
 * animations. The reveal helpers use a circular reveal animator from Lollipop on and fall back to
 * a grow or shrink fade from the bottom on older versions, reporting in both cases through a
 * ViewAnimationCallback wrapped in RevealAnimatorListener or RevealAnimationListener. Several
 * helpers read resources through MusicApp.getInstance instead of a passed context.
 */
package ru.pelraro.mymusic.utils;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.MusicApp;

public final class UiUtils {
    /**
     * The four arrays below hold four entries each in matching order, so one id picks the same
     * slot in every array.
     */
    private static final int[] PLAYER_BG_SMALL = new int[]{R.drawable.notheme_bg_player_1_small
            , R.drawable.notheme_bg_player_2_small
            , R.drawable.notheme_bg_player_3_small
            , R.drawable.notheme_bg_player_4_small};

    private static final int[] PLAYER_BG_BIG = new int[]{R.drawable.notheme_bg_player_1_big
            , R.drawable.notheme_bg_player_2_big
            , R.drawable.notheme_bg_player_3_big
            , R.drawable.notheme_bg_player_4_big};

    private static final int[] PLAYER_BG_EMPTY = new int[]{R.drawable.notheme_bg_player_1_empty
            , R.drawable.notheme_bg_player_2_empty
            , R.drawable.notheme_bg_player_3_empty
            , R.drawable.notheme_bg_player_4_empty};

    private static final int[] NOTE_ICONS = new int[]{
            R.drawable.ic_note_1
            , R.drawable.ic_note_2
            , R.drawable.ic_note_3
            , R.drawable.ic_note_4};

    public static boolean isTablet() {
        // The resource flag is read only on Honeycomb and later; earlier versions always count as
        // not a tablet.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                MusicApp.getInstance().getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * The word under each icon button (the second child of the button's column) shows only while
     * its button does.
     */
    public static void showLabelsWith(View... buttons) {
        // Visibility is copied as is, so GONE on the button collapses its label too while
        // INVISIBLE keeps the label's space.
        for (View button : buttons) {
            ((ViewGroup) button.getParent()).getChildAt(1).setVisibility(button.getVisibility());
        }
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the view's window token; a null view is ignored.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity context) {
        InputMethodManager imm =
                (InputMethodManager) context.
                        getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only the focused view's window is asked; with nothing focused the keyboard is left as it
        // is.
        View rootView = context.getCurrentFocus();

        if (rootView != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public static boolean isPortrait() {
        return MusicApp.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) MusicApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Height comes from the default display's current size in pixels, in the current
        // orientation.
        return size.y;
    }

    public static int getScreenWidth() {
        return MusicApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean hasStatusBar(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension does not exist, so any positive id
        // counts as having a status bar.
        return resourceId > 0;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the same platform dimension as hasStatusBar and returns it in pixels.
        return resources.getDimensionPixelSize(resourceId);
    }

    private static int pickFromArray(String id, int[] source) {
        if (TextUtils.isEmpty(id)) {
            return source[0];
        }
        // An empty or null id takes slot 0; otherwise the same id always lands on the same slot,
        // for example a hash of 10 gives 10 % 4 = 2.
        return source[Math.abs(id.hashCode()) % source.length];
    }

    public static int pickBgSmall(String id) {
        return pickFromArray(id, PLAYER_BG_SMALL);
    }

    public static int pickNoteIcon(String id) {
        return pickFromArray(id, NOTE_ICONS);
    }

    public static int pickBgBig(String id) {
        return pickFromArray(id, PLAYER_BG_BIG);
    }

    public static int pickBgEmpty(String id) {
        return pickFromArray(id, PLAYER_BG_EMPTY);
    }

    public static void startActivityWithAnimation(Context context, View view, Intent intent) {
        // Scale-up options need API 16; without a view or on older versions the activity starts
        // with the default transition. The scale starts from the view's full bounds.
        if (view != null && Build.VERSION.SDK_INT >= 16) {
            Bundle options = ActivityOptions
                    .makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight())
                    .toBundle();
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
    }

    public static void animateBottomFade(View view, boolean reverse, long delay, ViewAnimationCallback callback) {
        // reverse picks the shrink-and-fade-out resource, otherwise the grow-and-fade-in one.
        int animationId = reverse ?
                R.anim.abc_shrink_fade_out_from_bottom : R.anim.abc_grow_fade_in_from_bottom;
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationId);
        animation.setStartOffset(delay);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        if (callback != null) {
            animation.setAnimationListener(new RevealAnimationListener(callback, view));
        }
        // Any view animation still running is cancelled before this one starts.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    public static void animateCircularReveal(View view, int x, int y, boolean reverse,
                                             long delay, ViewAnimationCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator;
            float width = view.getWidth();
            float height = view.getHeight();
            // Distance to the farther edge on each axis, so the full radius reaches the farthest
            // corner: in a 100 x 60 view with x 20 and y 10, dx is 80, dy 50 and the radius about
            // 94.3.
            float dx = Math.max(x, width - x);
            float dy = Math.max(y, height - y);
            float radius = (float) Math.sqrt(dx * dx + dy * dy);
            // reverse swaps the two radii, so the circle shrinks to nothing instead of growing to
            // full size.
            float start = reverse ? radius : 0;
            float end = !reverse ? radius : 0;
            animator = ViewAnimationUtils.createCircularReveal(view, x, y, start, end);
            animator.setStartDelay(delay);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            if (callback != null) {
                animator.addListener(new RevealAnimatorListener(callback, view));
            }
            animator.start();
        } else {
            // The fallback ignores x and y and animates from the bottom.
            animateBottomFade(view, reverse, delay, callback);
        }
    }

    public static void animateRevealAtCenter(View view, boolean reverse, long delay, ViewAnimationCallback callback) {
        // Integer division, so a 101 px wide view centres at 50.
        animateCircularReveal(view, view.getWidth() / 2, view.getHeight() / 2, reverse, delay, callback);
    }

    public static void setTextAnimated(TextView textView, CharSequence text) {
        CharSequence old = textView.getText();
        // TextUtils.equals compares contents and treats two nulls as equal, so setting the same
        // text does nothing.
        if (TextUtils.equals(old, text)) {
            return;
        }
        // With nothing shown there is nothing to fade out, so the text appears at once at full
        // alpha.
        if (TextUtils.isEmpty(old)) {
            textView.setText(text);
            textView.setAlpha(1);
        } else {
            TextFadeListener listener = new TextFadeListener(textView, text);
            // Fades out over 200 ms; TextFadeListener then sets the new text and fades back in.
            textView.animate().alpha(0).setDuration(200).setListener(listener);
        }
    }

    public static float getScreenDiagonal() {
        DisplayMetrics metrics = MusicApp.getInstance().getResources().getDisplayMetrics();
        // Squared in int: a 1080 x 1920 screen gives 1166400 + 3686400 and a diagonal of about
        // 2202.9 pixels.
        int width = metrics.widthPixels * metrics.widthPixels;
        int height = metrics.heightPixels * metrics.heightPixels;
        return (float) Math.sqrt(width + height);
    }

    public static int columnCount(Resources resources) {
        // Screen width less the small padding, divided by the minimum cover size, never fewer than
        // 2; with 1080 px, padding 16 and cover 300 that is 1064 / 300 = 3.
        return Math.max((UiUtils.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.mw_padding_small))
                / resources.getDimensionPixelSize(R.dimen.mw_collections_min_cover_size), 2);
    }
}
