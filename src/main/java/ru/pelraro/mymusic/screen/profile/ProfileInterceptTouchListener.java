/*
 * Feeds every intercepted touch event to the main fragment's scrollHelper and returns false in
 * every case, so scrollHelper sees the event stream without this listener claiming any of it.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.MotionEvent;

import ru.pelraro.mymusic.widget.TouchInterceptor;

class ProfileInterceptTouchListener implements TouchInterceptor {

    final FriendProfileMainFragment fragment;

    ProfileInterceptTouchListener(FriendProfileMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        fragment.scrollHelper.handleTouch(event);
        return false;
    }
}
