/*
 * Base fragment that shows parcelable data in a RecyclerView through a SectionedAdapter, which
 * subclasses fill in populateAdapter. attachView finds the list view and drops any cached layout
 * manager. bindData then either clears the list for null data, or builds the adapter once and
 * afterwards only signals that its data changed. The adapter field is reset in onDestroyView, so a
 * recreated view gets a fresh adapter.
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
import ru.pelraro.mymusic.base.tracklist.SectionSpanSizeLookup;
import ru.pelraro.mymusic.base.tracklist.SectionedAdapter;

public abstract class ArrayRecyclerFragment extends DataStateFragment implements ActivityHost {

    private SectionedAdapter adapter;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void collectViewIds(Collection tempViewIds) {
        tempViewIds.add(R.id.list);
    }

    @Override
    public void attachView(View root) {
        super.attachView(root);
        this.recyclerView = (RecyclerView) AndroidUtils.findViewOrNull(root, R.id.list);
        layoutManager = null;
    }

    /**
     * With null data, a LinearLayoutManager is attached only if the list has none, reusing the one
     * cached since the last attachView. The adapter is detached and forgotten, so the next
     * non-null data rebuilds it.
     */
    @Override
    public void bindData(Parcelable data) {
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
            recyclerView.setLayoutManager(null);
            // populateAdapter runs only when the adapter is first built; a later bind with other
            // data does not call it again and only triggers notifyDataSetChanged.
            if (this.adapter == null) {
                this.adapter = new SectionedAdapter();
                populateAdapter(data, adapter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroyView() {
        this.adapter = null;
        super.onDestroyView();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataChanged() {

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean hasAdapter() {
        return this.adapter != null;
    }

    public SectionedAdapter getAdapter() {
        return adapter;
    }

    public abstract void populateAdapter(Parcelable data, SectionedAdapter adapter);

    /**
     * Span lookup for a GridLayoutManager over the current adapter, which stays null until
     * bindData first receives non-null data.
     */
    protected GridLayoutManager.SpanSizeLookup createDecorator(final int i) {
        return new SectionSpanSizeLookup(adapter, i);
    }
}
