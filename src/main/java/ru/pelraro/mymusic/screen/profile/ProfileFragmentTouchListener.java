/*
 * While the main fragment's scrollHelper is selecting, each touch goes to handleTouch and is
 * consumed by returning true. Outside selection it returns false, so the view handles the touch as
 * usual.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.MotionEvent;
import android.view.View;

class ProfileFragmentTouchListener implements View.OnTouchListener {

    final FriendProfileMainFragment fragment;

    ProfileFragmentTouchListener(FriendProfileMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        if (fragment.scrollHelper.isSelecting()) {
            fragment.scrollHelper.handleTouch(motionEvent);
            result = true;
        }
        return result;
    }
}
