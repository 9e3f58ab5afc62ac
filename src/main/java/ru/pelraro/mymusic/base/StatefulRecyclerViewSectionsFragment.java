/*
 * Shows data in the RecyclerView with id list through a SectionsAdapter that the subclass fills in
 * onAddSectionsToAdapter. A null parcel removes the adapter. A non-null one makes sure a
 * LinearLayoutManager is present if none was set. Sections are added only when the adapter is
 * first created, so later data for the same adapter only triggers notifyDataSetChanged. The
 * subclass must therefore keep its sections in step with the new data itself.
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
import ru.pelraro.mymusic.base.adapter.SectionsAdapter;

/**
 * A Fragment that manages a particular {@link RecyclerView} that can
 * display PRELOADER, EMPTY, DATA or FAIL states in response to calls.
 * Good for list where need to show additional information - header or footer
 */
public abstract class StatefulRecyclerViewSectionsFragment extends StatefulDataAwareFragment implements ActivityHost {

    private RecyclerView mRecyclerView;
    private SectionsAdapter mAdapter;
    private RecyclerView.LayoutManager mDefaultLayoutManager;

    @Override
    public void collectViewIds(Collection ids) {
        ids.add(R.id.list);
    }

    @Override
    public void attachView(View root) {
        super.attachView(root);
        mRecyclerView = (RecyclerView) Utils.findViewById(root, R.id.list);
        // Cleared because a LayoutManager cannot be shared with the new view hierarchy's
        // RecyclerView.
        mDefaultLayoutManager = null;
    }

    @Override
    public void onDisplayData(Parcelable data) {
        if (data == null) {
            if (mRecyclerView.getLayoutManager() == null) {
                if (mDefaultLayoutManager == null) {
                    mDefaultLayoutManager = new LinearLayoutManager(getActivity());
                }
                mRecyclerView.setLayoutManager(mDefaultLayoutManager);
            }
            mRecyclerView.setAdapter(null);
            mAdapter = null;
        } else {
            // A linear layout manager is set only if none exists.
            if (mRecyclerView.getLayoutManager() == null) {
                if (mDefaultLayoutManager == null) {
                    mDefaultLayoutManager = new LinearLayoutManager(getActivity());
                }
                mRecyclerView.setLayoutManager(mDefaultLayoutManager);
            }
            if (mAdapter == null) {
                // Sections are added before setAdapter, so the RecyclerView gets an adapter that
                // is already filled.
                mAdapter = new SectionsAdapter();
                onAddSectionsToAdapter(data, mAdapter);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dropped so the next view hierarchy creates and fills a new SectionsAdapter.
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void notifyDataChanged() {}

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public boolean hasAdapter() {
        return mAdapter != null;
    }

    public SectionsAdapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public abstract void onAddSectionsToAdapter(Parcelable data, SectionsAdapter adapter);

    protected GridLayoutManager.SpanSizeLookup createSpanSizeLookup(int spansCount) {
        // Captures mAdapter at call time, so it is null if no data has been displayed yet.
        return new SectionsAdapter.SpanLookup(mAdapter, spansCount);
    }
}
