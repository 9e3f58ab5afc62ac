package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.annotation.ac;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.fe;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.followers.FriendsAdapter2;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;

/**
 * People list in a RecyclerView. It uses FriendsAdapter2 wrapped with a total-count header.
 */
public abstract class SimplePeopleFragment extends CollectionRecyclerFragment {
	public abstract CharSequence getTitle(int count);

	@Override
	public fe createAdapter(StatefulCollectionFragment$DataHolder dataHolder) {
		// The holder must be a SimplePeopleFragment$DataHolder, otherwise the cast throws
		// ClassCastException.
		return createAdapter((SimplePeopleFragment$DataHolder) dataHolder);
	}

	public static int getPageSize() {
		// Number of people requested per page.
		return 50;
	}

	public fe createAdapter(SimplePeopleFragment$DataHolder dataHolder) {
		fe adapter = new FriendsAdapter2(getActivity(), dataHolder.items);
		HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
		// The header shifts wrapper positions by one relative to the wrapped adapter.
		wrapper.addHeader(new TotalCountHeader(this));
		return wrapper;
	}

	@Override
	@ac
	public View onCreateView(LayoutInflater inflater, @ac ViewGroup container, @ac Bundle sis) {
		return inflater.inflate(R.layout.fr_friends_new, container, false);
	}

	@Override
	public void onViewCreated(View view, @ac Bundle sis) {
		super.onViewCreated(view, sis);
		getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
	}

	@Override
	public fe updatePlayer() {
		// Expects super.updatePlayer to return the HeaderAdapterWrapper built here. Returns the
		// inner FriendsAdapter2 instead.
		return (fe) AndroidUtils.identity(((HeaderAdapterWrapper) super.updatePlayer()).getWrappedAdapter());
	}
}
