/*
 * Holder for a more button. A click opens SimplePlaylistListActivity with the recommendation
 * title, the list from setTracks, a false flag and a fixed label.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.SimplePlaylistListActivity;

class PlaylistsMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	final Button moreButton;
	private ArrayList tracks;

	public PlaylistsMoreViewHolder(View itemView) {
		super(itemView);
		moreButton = ((Button) itemView.findViewById(R.id.more_button));
		// The holder registers itself as the listener once, so rebinding only needs setTracks.
		moreButton.setOnClickListener(this);
	}

	public void setTracks(ArrayList tracks) {
		this.tracks = tracks;
	}

	@Override
	public void onClick(View v) {
		// tracks is whatever setTracks stored last, and null before its first call.
		SimplePlaylistListActivity.start(v.getContext(), v.getResources().getString(R.string.recommendation_title), tracks, false, "Рекомендации. Кластер. Плейлисты");
	}
}
