/*
 * A long press on a row starts selection in the main fragment's scrollHelper from that row. The
 * touch listeners then route touches to scrollHelper while the selection lasts.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;

import ru.pelraro.mymusic.base.tracklist.RowLongClickCallback;

class ProfileViewClickListener implements RowLongClickCallback {

    final FriendProfileMainFragment fragment;

    ProfileViewClickListener(FriendProfileMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRowLongClick(View rowView) {
        fragment.scrollHelper.startSelection(rowView);
    }
}
