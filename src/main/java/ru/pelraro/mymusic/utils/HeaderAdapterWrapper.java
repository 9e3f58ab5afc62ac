/*
 * Wraps a RecyclerView adapter and inserts header rows at fixed adapter positions. Each header's
 * layout resource id also serves as its view type. A header view is inflated and bound once when
 * its holder is created, and is never bound again afterwards. Positions of the wrapped items are
 * shifted down by the number of headers placed before them. Full data-set changes in the wrapped
 * adapter are passed on through WrapperDataObserver.
 */
package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderAdapterWrapper extends RecyclerView.Adapter {

    private final RecyclerView.Adapter wrapped;
    private final List headers;

    public HeaderAdapterWrapper(RecyclerView.Adapter adapter) {
        this.wrapped = (RecyclerView.Adapter) AndroidUtils.identity(adapter);
        this.headers = new ArrayList<HeaderItem>();
        // Registering the observer lets the wrapper refresh itself when the wrapped adapter
        // reports a full change.
        adapter.registerAdapterDataObserver(new WrapperDataObserver(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If a wrapped item's view type equals a header's layout id, a header is created for it
        // instead, so wrapped view types must differ from header layout ids.
        HeaderItem header = findByViewType(viewType);
        if (header == null) {
            return wrapped.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(header.layoutResId, parent, false);
            // bindView runs only here, once for each created holder.
            header.bindView(view);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are skipped here because they were bound when they were created.
        if (!(holder instanceof HeaderViewHolder)) {
            wrapped.onBindViewHolder(holder, getWrappedPosition(position));
        }
    }

    @Override
    public int getItemCount() {
        // Each header adds one row.
        return wrapped.getItemCount() + headers.size();
    }

    @Override
    public int getItemViewType(int position) {
        HeaderItem header = findByPosition(position);
        if (header == null) {
            return wrapped.getItemViewType(getWrappedPosition(position));
        } else {
            // The layout id is returned as the view type so that onCreateViewHolder can find the
            // header again.
            return header.layoutResId;
        }
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    /**
     * Adding a header does not notify any observers.
     */
    public void addHeader(HeaderItem header) {
        headers.add(header);
    }

    /**
     * Subtracts the number of headers at smaller positions; with headers at 0 and 5, position 6
     * maps to 4 and position 3 maps to 2.
     */
    public int getWrappedPosition(int position) {
        int offset = 0;
        for (Object o : headers) {
            HeaderItem header = (HeaderItem) o;
            if (header.position < position) {
                offset ++;
            }
        }
        return position - offset;
    }

    final HeaderItem findByPosition(int position) {
        for (Object o : headers) {
            HeaderItem header = (HeaderItem) o;
            if (header.position == position) {
                return header;
            }
        }
        return null;
    }

    private HeaderItem findByViewType(int viewType) {
        for (Object o : headers) {
            HeaderItem header = (HeaderItem) o;
            if (header.layoutResId == viewType) {
                return header;
            }
        }
        return null;
    }
}
