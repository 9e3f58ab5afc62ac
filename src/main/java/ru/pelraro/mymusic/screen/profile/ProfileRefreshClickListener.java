/*
 * Click listener that opens MyProfileFragment's followings screen for whichever view was clicked.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;

class ProfileRefreshClickListener implements View.OnClickListener {

    final MyProfileFragment fragment;

    ProfileRefreshClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View vv) {
        fragment.openFollowings();
    }

}
