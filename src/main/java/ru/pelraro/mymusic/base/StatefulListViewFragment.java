/*
 * Shows a DataHolder in a ListView through an ExtraItemAdapter that wraps the adapter returned by
 * the abstract onCreateAdapter. The wrapper is created on the first non-null holder, reused for
 * later ones, and dropped when the holder is null or the view is destroyed. appendPage updates the
 * wrapper's loading state according to whether the page contained any items.
 */
package ru.pelraro.mymusic.base;

import android.os.Parcelable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lanberen.hlplib.utils.Utils;

import java.util.Collection;

import ru.pelraro.mymusic.base.tracklist.ActivityHost;
import ru.pelraro.mymusic.base.tracklist.ExtraItemAdapter;

public abstract class StatefulListViewFragment extends StatefulCollectionFragment
    implements ActivityHost
{

    private ListView mListView;
    private ExtraItemAdapter mAdapter;

    public StatefulListViewFragment()
    {
    }

    /**
     * Called only when there is no wrapper yet, meaning the first non-null holder after view
     * creation or after a null holder.
     */
    public abstract ListAdapter onCreateAdapter(StatefulCollectionFragment.DataHolder dataholder);

    /**
     * The Parcelable must be a DataHolder; any other type throws ClassCastException.
     */
    public void bindData(Parcelable parcelable)
    {
        onDisplayData((StatefulCollectionFragment.DataHolder)parcelable);
    }

    /**
     * Must be the same id that attachView looks up.
     */
    public void collectViewIds(Collection collection)
    {
        collection.add(Integer.valueOf(0x7f0e00ee));
    }

    public void attachView(View view)
    {
        super.attachView(view);
        mListView = (ListView)Utils.findViewById(view, 0x7f0e00ee);
    }

    public void onDisplayData(StatefulCollectionFragment.DataHolder dataholder)
    {
        if(dataholder == null)
        {
            mListView.setAdapter(null);
            mAdapter = null;
        } else
        {
            // Later holders reuse the existing adapter and only update its loading flag.
            if(mAdapter == null)
            {
                mAdapter = new ExtraItemAdapter(getActivity(), onCreateAdapter(dataholder), this);
                mListView.setAdapter(mAdapter);
            }
            // The loading flag is true only when the holder's state is DataState.DATA.
            mAdapter.setLoading(dataholder.state == DataState.DATA);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onDestroyView()
    {
        // Clearing the wrapper makes the next onDisplayData build a fresh adapter for the
        // recreated ListView.
        mAdapter = null;
        super.onDestroyView();
    }

    public void notifyDataChanged()
    {
    }

    public void appendPage(Collection collection, int i)
    {
        super.appendPage(collection, i);
        // A null or empty page passes false; this requires that a non-null holder was displayed
        // earlier, so mAdapter exists.
        mAdapter.finishLoading(collection != null && !collection.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    public ListView getListView()
    {
        return mListView;
    }

    public ListAdapter getAdapter()
    {
        // Returns null until a non-null holder has been displayed.
        if(mAdapter == null)
            return null;
        else
            return (ListAdapter)Utils.checkedCast(mAdapter.getWrappedAdapter());
    }
}
