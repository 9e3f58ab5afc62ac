/*
 * Base for playlist list screens on a recycler collection fragment, which refreshes its adapter
 * after both data changes and player state changes. It also defines a parcelable data holder that
 * adds an index to the base holder's list and total count. Subclasses supply the adapter refresh
 * behaviour through the inherited refreshAdapter.
 */
package ru.pelraro.mymusic.screen.music;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.CollectionRecyclerFragment;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.service.player.PlaybackState;
import ru.pelraro.mymusic.service.player.PlayerState;

public abstract class BasePlaylistListFragmentNew extends CollectionRecyclerFragment{
	@Override
	public void notifyDataChanged(){
		super.notifyDataChanged();
		// The refresh runs after the base class has handled the change.
		refreshAdapter();
	}

	@Override
	public void onStateChanged(final PlayerState playerState, final PlaybackState playbackState){
		super.onStateChanged(playerState, playbackState);
		refreshAdapter();
	}

	public static class DataHolder extends StatefulCollectionFragment.DataHolder{
		/**
		 * Reading from the Parcel must mirror writeToParcel: the base fields first, then index.
		 */
		public static final Parcelable.Creator CREATOR = new DataHolderCreator();

		public int index;

		public DataHolder(ArrayList list, int totalCount, int index){
			super(list, totalCount);
			this.index = index;
		}

		protected DataHolder(Parcel in){
			// List entries are read back as Playlist objects through Playlist.CREATOR.
			super(in, Playlist.CREATOR);
			index = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags){
			super.writeToParcel(dest, flags);
			dest.writeInt(index);
		}
	}
}
