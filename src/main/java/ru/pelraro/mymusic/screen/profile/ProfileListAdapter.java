/*
 * Track list adapter for MyProfileFragment that takes its screen name from the hosting activity.
 */
package ru.pelraro.mymusic.screen.profile;

import android.content.Context;

import java.util.List;

import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.base.tracklist.PlaybackAction;
import ru.pelraro.mymusic.base.tracklist.TrackListAdapter2;
import ru.pelraro.mymusic.base.tracklist.TrackListHost;

class ProfileListAdapter extends TrackListAdapter2 {

    final MyProfileFragment fragment;

    ProfileListAdapter(MyProfileFragment fragment, Context ctx, TrackListHost host, List<?> tracks, PlaybackAction action) {
        // The raw List cast lets the wildcard list reach the superclass constructor.
        super(ctx, host, (List) tracks, action);
        this.fragment = fragment;
    }

    @Override
    protected String getScreenName() {
        // The fragment must be attached to a BaseActivity for this cast and call to succeed.
        return ((BaseActivity) fragment.getActivity()).getScreenName();
    }

}
