/*
 * A track row that points into a track list by index and remembers its row position in the
 * fragment's items. Binding reads the track, asks the fragment's selector whether it is selected
 * and hands the position, add action and first/last flags to the holder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.base.tracklist.ItemAction;
import ru.pelraro.mymusic.screen.music.TrackWithCoverViewHolder;

class TrackItem implements ListItem {
	final RecommendationsFragment owner;
	private final List<MusicTrack> tracks;
	private final int index;
	private final int position;

	public TrackItem(RecommendationsFragment recommendationsFragment, ArrayList<MusicTrack> tracks, int index, int position) {
		this.owner = recommendationsFragment;
		this.tracks = tracks;
		this.index = index;
		this.position = position;
	}

	public int getIndex() {
		return index;
	}

	public List<MusicTrack> getTracks() {
		return tracks;
	}

	@Override
	public int getViewType() {
		return 2;
	}

	@Override
	public void bind(RecyclerView.ViewHolder holder) {
		MusicTrack track = tracks.get(index);
		TrackWithCoverViewHolder trackHolder = (TrackWithCoverViewHolder) holder;
		boolean selected = owner.touchHelper.isSelected(track);
		// First and last come from index within tracks: index 0 of a three-track list is first,
		// and index 2 is last.
		trackHolder.bindTrack(track, position, null, ItemAction.ADD, false, index == 0, index == tracks.size() - 1, selected);
	}
}
