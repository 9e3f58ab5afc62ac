/*
 * Wraps a ListAdapter and, while the base class reports loading, adds one extra row holding a
 * pending view at the end or the start of the list. Each public position is mapped to a wrapped
 * position through toWrappedPosition, and getView hands every rendered position to maybeLoadMore
 * after the view is built.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class ExtraItemAdapter extends EndlessAdapter {
    public static final int POSITION_END = 0;
    public static final int POSITION_START = 1;
    private int placement = POSITION_END;

    public ExtraItemAdapter(Context context, ListAdapter wrappedAdapter, ActivityHost host) {
        super(context, wrappedAdapter, host);
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getCount() {
        return isLoading() ? wrappedAdapter.getCount() + 1 : wrappedAdapter.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView's ignore type, so ListView never recycles the extra view into another
        // row.
        return isLoading() && isExtraPosition(position) ? -1 : wrappedAdapter.getItemViewType(toWrappedPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        final int k = toWrappedPosition(position);
        // At the end placement the extra row maps past the wrapped range: with 10 wrapped items
        // while loading, position 10 gives k 10, so null is returned instead of calling the
        // wrapped adapter.
        return k < wrappedAdapter.getCount() ? wrappedAdapter.getItem(k) : null;
    }

    @Override
    public long getItemId(int position) {
        final int k = toWrappedPosition(position);
        return k < wrappedAdapter.getCount() ? wrappedAdapter.getItemId(k) : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isExtraPosition(position) && wrappedAdapter.isEnabled(toWrappedPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View result = isLoading() && isExtraPosition(position) ? getExtraView() :
                                    wrappedAdapter.getView(toWrappedPosition(position), convertView,  parent);
        maybeLoadMore(position);
        return result;
    }

    private boolean isExtraPosition(int position) {
        return placement == POSITION_END && position == wrappedAdapter.getCount()
                || placement == POSITION_START && position == 0;
    }

    private int toWrappedPosition(int position) {
        // Only the start placement shifts positions: while loading, public position 5 is wrapped
        // position 4, because 0 is the extra row.
        return isLoading() && placement == POSITION_START ? position - 1 : position;
    }

    private View getExtraView() {
        //noinspection ConstantConditions
        if (pendingView == null) {
            pendingView = View.inflate(context, pendingLayoutRes, null);
        }

        return pendingView;
    }
}
