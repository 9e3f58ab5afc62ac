/*
 * Click listener that opens MyProfileFragment's followers screen for whichever view was clicked.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;

class ProfileLoadMoreClickListener implements View.OnClickListener {

    final MyProfileFragment fragment;

    ProfileLoadMoreClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View vv) {
        fragment.openFollowers();
    }

}
