package ru.pelraro.mymusic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The older fragments' name for HeaderAdapterWrapper: an adapter with header rows ("spans") that
 * may cover several grid columns.
 */
public class RecyclerViewSpanAdapterWrapper extends HeaderAdapterWrapper {

    public RecyclerViewSpanAdapterWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    /**
     * A header row: its layout, its position in the list and the columns it covers.
     */
    public abstract static class Span extends HeaderItem {

        public Span(int layoutResId, int position, int spanSize) {
            super(layoutResId, position, spanSize);
        }

        @Override
        public void bindView(View view) {
            onBindView(view);
        }

        public abstract void onBindView(View view);
    }

    public static class SpanLookup extends HeaderSpanSizeLookup {

        public SpanLookup(RecyclerViewSpanAdapterWrapper adapter) {
            super(adapter);
        }
    }
}
