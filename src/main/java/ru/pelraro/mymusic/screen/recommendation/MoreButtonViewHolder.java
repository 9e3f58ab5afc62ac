/*
 * Header row with a more button; a click opens the recommendations track list with the tracks last
 * given to setTracks.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.search.SimpleTrackListActivity;

class MoreButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	final Button moreButton;
	private ArrayList tracks;

	public MoreButtonViewHolder(View itemView) {
		super(itemView);
		this.moreButton = (Button) itemView.findViewById(R.id.more_button);
		moreButton.setOnClickListener(this);
	}

	public void setTracks(ArrayList tracks) {
		this.tracks = tracks;
	}

	@Override
	public void onClick(View v) {
		// tracks stays null until setTracks is called, and that null is passed on as it is.
		SimpleTrackListActivity.startRecommendations(v.getContext(), tracks);
	}
}
