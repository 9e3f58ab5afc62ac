/*
 * Shows a collection in the RecyclerView with id list, wrapping the adapter from onCreateAdapter
 * in a PrefetchFooterAdapter. attachView finds the list for a new view hierarchy, and bindData
 * casts the parcel to a DataHolder and passes it to onDisplayData. With no data, onDisplayData
 * clears the adapter and makes sure a layout manager exists. With data, it builds the wrapper once
 * and then only updates its flags. appendPage passes each page's result to the wrapper, so it
 * needs onDisplayData to have created the wrapper first.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanberen.hlplib.utils.Utils;

import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.PrefetchFooterAdapter;
import ru.pelraro.mymusic.base.tracklist.PrefetchSpanSizeLookup;

/**
 * A Fragment that manages a particular {@link RecyclerView} that can
 * display PRELOADER, EMPTY, DATA or FAIL states in response to calls
 */
public abstract class StatefulRecyclerViewFragment extends StatefulCollectionFragment implements ActivityHost {

    private RecyclerView mRecyclerView;
    private PrefetchFooterAdapter mAdapter;
    private RecyclerView.LayoutManager mDefaultLayoutManager;

    @Override
    public void collectViewIds(Collection ids) {
        ids.add(R.id.list);
    }

    @Override
    public void attachView(View root) {
        super.attachView(root);
        mRecyclerView = (RecyclerView) Utils.findViewById(root, R.id.list);
        // A LayoutManager can be attached to only one RecyclerView, so the old one is dropped and
        // a new one is made for the new list.
        mDefaultLayoutManager = null;
    }

    @Override
    public void bindData(Parcelable data) {
        onDisplayData((DataHolder)data);
    }

    /**
     * A null holder resets the list. Any other holder reuses the same wrapper, so onCreateAdapter
     * runs only for the first non-null holder after a view is created or after a null reset.
     */
    public void onDisplayData(DataHolder dataHolder) {
        if (dataHolder == null) {
            if (mRecyclerView.getLayoutManager() == null) {
                if (mDefaultLayoutManager == null) {
                    mDefaultLayoutManager = new LinearLayoutManager(getActivity());
                }
                mRecyclerView.setLayoutManager(mDefaultLayoutManager);
            }
            mRecyclerView.setAdapter(null);
            mAdapter = null;
        } else {
            if (mAdapter == null) {
                mAdapter = new PrefetchFooterAdapter(getActivity(), onCreateAdapter(dataHolder), this);
                mRecyclerView.setAdapter(mAdapter);
            }
            // For example, state ERROR gives showError true and pending true, state EMPTY gives
            // showError false and pending false, and any other state gives showError false and
            // pending true.
            mAdapter.setShowError(dataHolder.state == DataState.ERROR);
            mAdapter.setPending(dataHolder.state != DataState.EMPTY);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // The wrapper belongs to the destroyed list, so the next view builds a fresh one.
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void appendPage(Collection data, int loadCount) {
        super.appendPage(data, loadCount);
        if (data == null) {
            mAdapter.updateState(true, true);
        } else if (data.isEmpty()) {
            mAdapter.updateState(false, false);
        } else {
            mAdapter.updateState(true, false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {}

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean hasAdapter() {
        return mAdapter != null;
    }

    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter getAdapter() {
        // Returns the adapter inside the wrapper, or null when no data has been bound.
        return mAdapter == null ? null : (RecyclerView.Adapter)Utils.checkedCast(mAdapter.getInnerAdapter());
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public abstract RecyclerView.Adapter onCreateAdapter(DataHolder data);

    /**
     * Создает {@link PrefetchSpanSizeLookup}
     * @param base предоставленный адаптером span-lookup
     * @param spansCount количество spans
     */
    @SuppressWarnings("SameParameterValue")
    protected GridLayoutManager.SpanSizeLookup wrapSpanSizeLookup(GridLayoutManager.SpanSizeLookup base, int spansCount) {
        // Uses mAdapter as it is at call time, so call this after onDisplayData has created the
        // wrapper.
        return new PrefetchSpanSizeLookup(mAdapter, spansCount, base);
    }

    /**
     * Создает {@link PrefetchSpanSizeLookup}
     * @param spansCount количество spans
     */
    @SuppressWarnings("SameParameterValue")
    protected GridLayoutManager.SpanSizeLookup createSpanSizeLookup(int spansCount) {
        return new PrefetchSpanSizeLookup(mAdapter, spansCount, null);
    }

}
