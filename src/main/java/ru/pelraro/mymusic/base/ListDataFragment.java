/*
 * Shows a DataHolder in a ListView by wrapping the subclass's adapter in an ExtraItemAdapter,
 * created on the first non-null holder. Later holders and appended pages only update the wrapper's
 * loading flag and notify it of changes. Destroying the view drops the wrapper, so the next view
 * gets a fresh one and createAdapter runs again.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcelable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.ExtraItemAdapter;

public abstract class ListDataFragment extends StatefulCollectionFragment implements ActivityHost {

	private ListView listView;
	private ExtraItemAdapter adapter;

	@Override
	public void bindData(Parcelable parcelable) {
		setData((DataHolder) parcelable);
	}

	@Override
	public void collectViewIds(Collection collection) {
		// StateViewFragment.attachView turns the collected ids into views that updateViews shows
		// only in the DATA state.
		collection.add(R.id.list);
	}

	@Override
	public void attachView(View view) {
		super.attachView(view);
		this.listView = (ListView) AndroidUtils.findViewOrNull(view, R.id.list);
	}

	public ListView getListView() {
		return this.listView;
	}

	public abstract ListAdapter createAdapter(DataHolder dataHolder);

	public void setData(DataHolder dataHolder) {
		if (dataHolder == null) {
			this.listView.setAdapter(null);
			this.adapter = null;
		} else {
			if (this.adapter == null) {
				this.adapter = new ExtraItemAdapter(getActivity(), createAdapter(dataHolder), this);
				this.listView.setAdapter(this.adapter);
			}
			// The loading flag is on only while the holder's state is DATA.
			this.adapter.setLoading(dataHolder.state == DataState.DATA);
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		this.adapter = null;
		super.onDestroyView();
	}

	@Override
	public void appendPage(Collection collection, int pageNum) {
		super.appendPage(collection, pageNum);
		// A null or empty page passes false to finishLoading, and a page with items passes true.
		this.adapter.finishLoading(collection != null && !collection.isEmpty());
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataChanged() {
	}

	public ListAdapter getAdapter() {
		return this.adapter == null ? null : (ListAdapter) AndroidUtils.identity(this.adapter.getWrappedAdapter());
	}
}
