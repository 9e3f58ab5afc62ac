/*
 * Click handler that opens the similar-tracks list for the fragment's current track, passing the
 * track's mid and title.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

import ru.pelraro.mymusic.screen.search.SimpleTrackListActivity;
import ru.pelraro.mymusic.service.player.PlayerTrack;

class TrackListClickListener implements View.OnClickListener{
	final PlayerFragment fragment;

	TrackListClickListener(PlayerFragment _fragment){
		fragment = _fragment;
	}

	@Override
	public void onClick(View v){
		final PlayerTrack track = fragment.getCurrentTrack();
		// A click with no current track does nothing.
		if(track != null){
			SimpleTrackListActivity.startSimilarTracks(fragment.getActivity(), track.mid, track.title);
		}
	}
}
