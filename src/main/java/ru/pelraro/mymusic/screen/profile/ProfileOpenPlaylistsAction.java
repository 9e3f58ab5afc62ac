/*
 * Switches the host activity to the FriendPlaylistsFragment tab when the section changes. The cast
 * requires the fragment's activity to be a BlurredTabsActivity.
 */
package ru.pelraro.mymusic.screen.profile;

import ru.pelraro.mymusic.base.tracklist.SectionChangeListener;
import ru.pelraro.mymusic.screen.blurredtabs.BlurredTabsActivity;

class ProfileOpenPlaylistsAction implements SectionChangeListener {

    final FriendProfileMainFragment fragment;

    ProfileOpenPlaylistsAction(FriendProfileMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        ((BlurredTabsActivity) fragment.getActivity()).selectTabByClass(FriendPlaylistsFragment.class);
    }
}
