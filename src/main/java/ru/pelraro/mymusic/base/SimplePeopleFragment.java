/*
 * Provides a people list screen: a RecyclerView with a LinearLayoutManager shows UserInfo items
 * through FriendsAdapter2, wrapped in a HeaderAdapterWrapper with a total-count header. Subclasses
 * supply getTitle for a count. The parent's holder type is narrowed to this DataHolder, which
 * carries a second count alongside the items. getAdapter unwraps the header wrapper, so callers
 * get the inner list adapter.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.followers.FriendsAdapter2;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import ru.pelraro.mymusic.api.model.UserInfo;

public abstract class SimplePeopleFragment extends CollectionRecyclerFragment {
	public abstract CharSequence getTitle(int count);

	@Override
	public RecyclerView.Adapter createAdapter(StatefulCollectionFragment.DataHolder dataHolder) {
		// The holder must be a DataHolder, otherwise the cast throws
		// ClassCastException.
		return createAdapter((DataHolder) dataHolder);
	}

	public static int getPageSize() {
		// A fixed page size of 50; being static, it cannot vary by subclass.
		return 50;
	}

	public RecyclerView.Adapter createAdapter(DataHolder dataHolder) {
		RecyclerView.Adapter adapter = new FriendsAdapter2(getActivity(), dataHolder.items);
		HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
		// The wrapper, not FriendsAdapter2, is what this returns, which is why getAdapter below
		// must cast and unwrap it.
		wrapper.addHeader(new TotalCountHeader(this));
		return wrapper;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle sis) {
		// Inflated without attaching to the container, because the fragment framework adds the
		// returned view itself.
		return inflater.inflate(R.layout.fr_friends_new, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle sis) {
		super.onViewCreated(view, sis);
		// Runs after super.onViewCreated, once the inflated view exists for getRecyclerView to
		// return.
		getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		// Expects super.getAdapter to return the HeaderAdapterWrapper built here. Returns the
		// inner FriendsAdapter2 instead.
		return (RecyclerView.Adapter) AndroidUtils.identity(((HeaderAdapterWrapper) super.getAdapter()).getWrappedAdapter());
	}

	public static class DataHolder extends StatefulCollectionFragment.DataHolder {
		public static final Parcelable.Creator CREATOR;
		/**
		 * Kept next to the parent's count; writeToParcel writes it after the parent's data, and
		 * the Parcel constructor reads it back in the same position.
		 */
		public final int count2;

		static {
			CREATOR = new DataHolderCreator();
		}

		public DataHolder(ArrayList items, int count1, int count2) {
			super(items, count1);
			this.count2 = count2;
		}

		protected DataHolder(Parcel parcel) {
			// Items are rebuilt as UserInfo, so the holder must hold only UserInfo when parcelled.
			super(parcel, UserInfo.CREATOR);
			count2 = parcel.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(count2);
		}
	}
}
