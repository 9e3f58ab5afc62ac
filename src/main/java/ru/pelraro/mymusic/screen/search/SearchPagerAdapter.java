/*
 * Two-page fragment adapter for the search screen: tracks at position 0, playlists at position 1,
 * with titles from string resources.
 */
package ru.pelraro.mymusic.screen.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.PlayerBindingFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    final MusicSearchActivity activity;

    public SearchPagerAdapter(MusicSearchActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        // Any position other than 0 or 1 yields null; getCount keeps the pager within those two.
        PlayerBindingFragment result = null;
        switch(i) {
            case 0:
                // A new fragment is created per call; FragmentPagerAdapter calls getItem only when
                // it has no fragment for that position.
                result = new SearchTracksFragment();
                break;
            case 1:
                result = new SearchPlaylistsFragment();
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Other positions get a null title.
        String title = null;
        switch(position) {
            case 0:
                title = activity.getResources().getString(R.string.music_search_tracks);
                break;
            case 1:
                title = activity.getResources().getString(R.string.music_search_playlists);
                break;
        }
        return title;
    }
}
