/*
 * Base fragment that shows paged collection data in a RecyclerView, wrapping the adapter from
 * createAdapter in a PrefetchFooterAdapter whose error, pending and loading flags this class
 * drives. bindData forwards to showData, which clears the list on null data, or builds the wrapper
 * once and then refreshes its flags on each call. appendPage, called per page, sets the loading
 * flags from the page it received. getAdapter hands back the inner adapter, not the wrapper.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.Collection;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.base.tracklist.PrefetchSpanSizeLookup;

public abstract class CollectionRecyclerFragment extends StatefulCollectionFragment implements ActivityHost {

    private PrefetchFooterAdapter adapter;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void collectViewIds(Collection tempViewIds) {
        tempViewIds.add(R.id.list);
    }

    @Override
    public void attachView(View root) {
        super.attachView(root);
        recyclerView = (RecyclerView) AndroidUtils.findViewOrNull(root, R.id.list);
        layoutManager = null;
    }

    public void showData(DataHolder data) {
        if (data == null) {
            if (recyclerView.getLayoutManager() == null) {
                if (this.layoutManager == null) {
                    this.layoutManager = new LinearLayoutManager(getActivity());
                }
                recyclerView.setLayoutManager(this.layoutManager);
            }
            recyclerView.setAdapter(null);
            adapter = null;
        } else {
            if (this.adapter == null) {
                this.adapter = new PrefetchFooterAdapter(getActivity(),
                        createAdapter(data), this);
                recyclerView.setAdapter(adapter);
            }
            // The footer shows an error only in the ERROR state and stays pending in every state
            // except EMPTY; e.g. a holder in ERROR state gets showError true and pending true.
            this.adapter.setShowError(data.state == DataState.ERROR);
            this.adapter.setPending(data.state != DataState.EMPTY);
            adapter.notifyDataSetChanged();
        }
    }

    public abstract RecyclerView.Adapter createAdapter(DataHolder data);

    @Override
    public void onDestroyView() {
        adapter = null;
        super.onDestroyView();
    }

    /**
     * The page goes to the superclass first, then the footer is set: null data gives
     * updateState(true, true), an empty page gives (false, false) and a non-empty page (true,
     * false). The wrapper must already exist, so showData with non-null data has to run before any
     * page arrives.
     */
    @Override
    public void appendPage(Collection data, int total) {
        super.appendPage(data, total);
        if (data == null) {
            adapter.updateState(true, true);
        } else if (data.isEmpty()) {
            adapter.updateState(false, false);
        } else {
            adapter.updateState(true, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {

    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public boolean hasAdapter() {
        return this.adapter != null;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter == null ? null : (RecyclerView.Adapter) AndroidUtils.identity(adapter.getInnerAdapter());
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both lookups are built over the wrapper, which is null until showData gets non-null data;
     * wrapDecorator passes the previous lookup on to PrefetchSpanSizeLookup, while createDecorator
     * passes null.
     */
    protected GridLayoutManager.SpanSizeLookup createDecorator(final int i) {
        return new PrefetchSpanSizeLookup(adapter, i, null);
    }

    protected GridLayoutManager.SpanSizeLookup wrapDecorator(GridLayoutManager.SpanSizeLookup previous, int spanCount) {
        return new PrefetchSpanSizeLookup(adapter, spanCount, previous);
    }

    @Override
    public void bindData(Parcelable data) {
        showData((DataHolder) data);
    }
}
