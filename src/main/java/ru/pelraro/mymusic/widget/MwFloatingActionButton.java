/*
 * Extends the support-library floating action button with two kinds of show and hide: the
 * library's own animation, wrapped in VisibilityAnimListener, and a vertical slide run by the
 * view's property animator. Every entry point first calls changeState. That makes a repeated
 * request for the current state a no-op, and any other request cancels the running property
 * animation before switching. animateOut needs an Activity to read the display height.
 */
package ru.pelraro.mymusic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class MwFloatingActionButton extends FloatingActionButton{
    /**
     * One easing curve shared by both slide animations.
     */
    static final Interpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();

    public MwFloatingActionButton(Context context) {
        super(context);
    }

    public MwFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MwFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        if (!changeState(AnimationState.SHOW)){
            // Clears any offset left by animateOut, so the library animation shows the button at
            // its laid-out position.
            setTranslationY(0f);
            super.show(new VisibilityAnimListener(this, null));
        }
    }

    @Override
    public void hide() {
        if (!changeState(AnimationState.HIDE)){
            super.hide(new VisibilityAnimListener(this, null));
        }
    }


    @Override
    public void show(@Nullable FloatingActionButton.OnVisibilityChangedListener listener) {
        if (!changeState(AnimationState.SHOW)){
            // Same translation reset as in show().
            setTranslationY(0f);
            super.show(new VisibilityAnimListener(this, listener));
        }
    }

    @Override
    public void hide(@Nullable FloatingActionButton.OnVisibilityChangedListener listener) {
        if (!changeState(AnimationState.HIDE)){
            super.hide(new VisibilityAnimListener(this, listener));
        }
    }

    /**
     * The last requested state. It is null until the first call, and SHOW and SHOW2 count as
     * different states.
     */
    AnimationState animState;

    public void animateIn(){
        if (!changeState(AnimationState.SHOW2)) {
            setVisibility(View.VISIBLE);
            // No start() call is needed here, because the property animator begins by itself on
            // the next frame.
            animate()
                    .translationY(0f)
                    .setDuration(300)
                    .setInterpolator(interpolator)
                    .setListener(new ShowAnimListener(this));
        }
    }

    @SuppressWarnings("deprecation")
    public void animateOut(Activity activity){
        if (!changeState(AnimationState.HIDE2)) {
            // Dummy animation to the bottom
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);

            animate()
                    .translationY(size.y - getY())
                    .setDuration(300)
                    .setInterpolator(interpolator)
                    .setListener(new HideAnimListener(this))
                    .start();
        }
    }

    /**
     * Returns true only when the requested state equals the current one. Otherwise it cancels the
     * running property animation, so a reverse slide starts from where the last one stopped, and
     * then stores the new state.
     */
    private boolean changeState(AnimationState state){
        // true - already in the given state
        if (animState != null){
            if (animState == state) return true;

            animate().cancel();
        }
        animState = state;
        return false;
    }
}
