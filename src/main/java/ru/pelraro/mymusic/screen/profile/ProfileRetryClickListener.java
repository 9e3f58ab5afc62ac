/*
 * Click listener that reloads MyProfileFragment's data for whichever view was clicked.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;

class ProfileRetryClickListener implements View.OnClickListener {

    final MyProfileFragment fragment;

    ProfileRetryClickListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View vv) {
        fragment.reload();
    }
}
