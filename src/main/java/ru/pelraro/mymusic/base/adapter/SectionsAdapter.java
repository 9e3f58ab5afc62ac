/*
 * Merges several child adapters, each either a library BaseListAdapter or a RecyclerView.Adapter,
 * into one RecyclerView list in which every non-empty section is preceded by a header row with a
 * title and an optional more button. findSectionForPosition maps a combined position to its
 * Section and section-local position, storing both in the shared fields mSection and mPosition.
 * getItemViewType, onBindViewHolder and SpanLookup read those fields right after calling it. Child
 * holders are wrapped in Holder classes, and any change reported by a child observer refreshes the
 * whole list.
 */
package ru.pelraro.mymusic.base.adapter;

import android.database.DataSetObserver;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanberen.hlplib.utils.BaseListAdapter;
import com.lanberen.hlplib.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.pelraro.mymusic.R;

public class SectionsAdapter extends RecyclerView.Adapter {

    // Header layout resource id, also used as the header view type
    private static final int HEADER_VIEW_TYPE = R.layout.header_section;
    /**
     * Running total of view type counts of the BaseListAdapter sections added so far, so the next
     * one's types start here; e.g. a first adapter with 2 types gets offset 0 (types 0 and 1) and
     * the next gets offset 2.
     */
    private int mViewTypeOffset;
    /**
     * Sections in display order; sections whose count is zero or less take no rows, not even a
     * header.
     */
    private final List mSections = new ArrayList();
    /**
     * Scratch result of the last findSectionForPosition call, kept package-private so SpanLookup
     * can read it; it must be read before the next lookup overwrites it.
     */
    Section mSection;
    int mPosition;

    /**
     * Returns the wrapped child holder only for rows from a RecyclerView.Adapter section; headers
     * and BaseListAdapter rows give null.
     */
    public static RecyclerView.ViewHolder getViewHolderForChildView(RecyclerView recyclerView, View view) {
        final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        return viewHolder instanceof MyRecyclerAdapter.Holder
                ? ((MyRecyclerAdapter.Holder) viewHolder).viewHolder : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(HEADER_VIEW_TYPE, parent, false));
        }
        // A section only knows the view types it has already returned from getItemViewType, so the
        // first section that reported this type creates the holder, and a type never reported
        // throws.
        for (Object section : this.mSections) {
            if (((Section) section).hasItemViewType(viewType)) {
                return ((Section) section).createViewHolder(parent, viewType);
            }
        }
        throw new IllegalArgumentException("Section not found for view type: " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Sets mSection and mPosition for this row, which the branches below depend on.
        findSectionForPosition(position);
        // A negative local position marks a header row, whose holder came from the
        // HEADER_VIEW_TYPE branch, so the cast holds; the section is stored for the more button
        // click, and the button is hidden when there is no listener.
        if (this.mPosition < 0) {
            final HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.section = this.mSection;
            headerHolder.titleTextView.setText(this.mSection.title);
            headerHolder.moreButton.setVisibility(this.mSection.onMoreClickListener == null ? View.GONE : View.VISIBLE);
            return;
        }
        // mPosition is already section-local here, so the child binds its own index.
        this.mSection.bindViewHolder(holder, this.mPosition);
    }

    @Override
    public int getItemCount() {
        // Each non-empty section adds its items plus one header row; sections with 3, 0 and 2
        // items give 4 + 0 + 3 = 7.
        int n = 0;
        for (Object section : this.mSections) {
            final int sectionCount = ((Section) section).getCount();
            if (sectionCount <= 0) continue;
            n += sectionCount + 1;
        }
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        this.findSectionForPosition(position);
        return this.mPosition >= 0 ? this.mSection.getItemViewType(this.mPosition) : HEADER_VIEW_TYPE;
    }

    // Sets mSection and mPosition; mPosition is -1 when the position is a section header
    final void findSectionForPosition(int n) {
        // Walks the sections, subtracting each header and item block from the position; with
        // sections of 3 and 2 items, position 4 becomes 3, then 0 after the first block, giving
        // the second header, while position 6 becomes 2, then 1 after the second header, giving
        // item 1 of the second section. Position 7 runs past the last block and throws.
        this.mPosition = n;
        for (Object section : this.mSections) {
            final int sectionCount = ((Section) section).getCount();
            if (sectionCount <= 0) {
                continue;
            }
            if (this.mPosition == 0) {
                this.mSection = (Section) section;
                this.mPosition = -1;
                return;
            }
            this.mPosition--;

            if (sectionCount <= this.mPosition) {
                this.mPosition -= sectionCount;
                continue;
            }

            this.mSection = (Section) section;
            return;
        }
        throw new IllegalArgumentException("Section not found for position: " + n);
    }

    public void addSection(CharSequence title, OnMoreClickListener onMoreClickListener, int spanSize, BaseListAdapter adapter) {
        // The wrapper takes the current offset before the offset is advanced for the next section.
        final AdapterInterface baseListAdapter = new MyBaseListAdapter(adapter, this.mViewTypeOffset);
        this.mViewTypeOffset += adapter.getViewTypeCount();
        this.mSections.add(new Section(title, onMoreClickListener, spanSize, baseListAdapter));
        // Changes in the child list reach this adapter through the observer.
        adapter.registerDataSetObserver(new BaseListAdapterObserver(this));
    }

    public void addSection(CharSequence title, OnMoreClickListener onMoreClickListener, int spanSize, RecyclerView.Adapter adapter) {
        // Child view types of a RecyclerView.Adapter section are passed through with no offset.
        this.mSections.add(new Section(title, onMoreClickListener, spanSize, new MyRecyclerAdapter(adapter)));
        adapter.registerAdapterDataObserver(new RecyclerAdapterObserver(this));
    }

    /**
     * Common shape for both child adapter kinds; every position passed here is section-local.
     */
    interface AdapterInterface {
        void bindViewHolder(RecyclerView.ViewHolder holder, int position);

        RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

        int getCount();

        int getItemViewType(int position);
    }

    static class BaseListAdapterObserver extends DataSetObserver {

        final SectionsAdapter sectionsAdapter;

        BaseListAdapterObserver(SectionsAdapter sectionsAdapter) {
            this.sectionsAdapter = sectionsAdapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            // A child's change can shift every later header and item, so the whole combined list
            // is refreshed.
            this.sectionsAdapter.notifyDataSetChanged();
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleTextView;
        public final Button moreButton;
        /**
         * Assigned in onBindViewHolder so the click reaches the section currently shown in this
         * header.
         */
        public Section section;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.titleTextView = (TextView) itemView.findViewById(R.id.section_title);
            this.moreButton = (Button) itemView.findViewById(R.id.more_button);
            this.moreButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.section.onMoreClickListener != null) {
                this.section.onMoreClickListener.onMoreClick();
            }
        }
    }

    static class MyBaseListAdapter implements AdapterInterface {

        private final BaseListAdapter mAdapter;
        private final int mViewTypeOffset;

        public MyBaseListAdapter(BaseListAdapter adapter, int viewTypeOffset) {
            this.mAdapter = (BaseListAdapter) Utils.checkedCast(adapter);
            this.mViewTypeOffset = viewTypeOffset;
        }

        @Override
        public int getItemViewType(int position) {
            // Shifts the child's own type into this section's range; child type 1 with offset 2
            // becomes 3.
            return this.mViewTypeOffset + this.mAdapter.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return this.mAdapter.getCount();
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // Undoes the offset so the child sees its own type again; combined type 3 with offset
            // 2 becomes 1.
            return new Holder(this.mAdapter.createViewHolder(parent.getContext(), parent, viewType - this.mViewTypeOffset));
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Unwraps the library holder that createViewHolder stored, taking the context from the
            // row view.
            this.mAdapter.bindViewHolder(viewHolder.itemView.getContext(), ((Holder) viewHolder).viewHolder, position);
        }

        public static class Holder extends RecyclerView.ViewHolder {
            /**
             * Library holder whose view serves as this row's item view.
             */
            final com.lanberen.hlplib.utils.ViewHolder viewHolder;

            public Holder(com.lanberen.hlplib.utils.ViewHolder holder) {
                super(holder.view);
                this.viewHolder = holder;
            }
        }
    }

    static class MyRecyclerAdapter implements AdapterInterface {

        private final RecyclerView.Adapter mAdapter;

        public MyRecyclerAdapter(RecyclerView.Adapter adapter) {
            this.mAdapter = (RecyclerView.Adapter) Utils.checkedCast(adapter);
        }

        @Override
        public int getItemViewType(int position) {
            return this.mAdapter.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return this.mAdapter.getItemCount();
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // The child's holder is wrapped so bindViewHolder can unwrap it and hand the child its
            // own holder.
            return new Holder(this.mAdapter.createViewHolder(parent, viewType));
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            this.mAdapter.bindViewHolder(((Holder) viewHolder).viewHolder, position);
        }

        public static class Holder extends RecyclerView.ViewHolder {
            /**
             * Shares its itemView with the wrapped child holder.
             */
            final RecyclerView.ViewHolder viewHolder;

            public Holder(RecyclerView.ViewHolder viewHolder) {
                super(viewHolder.itemView);
                this.viewHolder = viewHolder;
            }
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    static class RecyclerAdapterObserver extends RecyclerView.AdapterDataObserver {

        final SectionsAdapter sectionsAdapter;

        RecyclerAdapterObserver(SectionsAdapter sectionsAdapter) {
            this.sectionsAdapter = sectionsAdapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            this.sectionsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Range events carry section-local positions that are not translated here, so every
            // kind falls back to a full refresh.
            this.sectionsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            this.sectionsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            this.sectionsAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            this.sectionsAdapter.notifyDataSetChanged();
        }
    }

    static class Section {

        public final CharSequence title;
        public final OnMoreClickListener onMoreClickListener;
        /**
         * Number of grid spans each item of this section takes through SpanLookup.
         */
        public final int spanSize;
        private final AdapterInterface mAdapter;
        /**
         * View types this section has reported, filled only as getItemViewType is called.
         */
        private final Set mViewTypes;

        public Section(CharSequence title, OnMoreClickListener onMoreClickListener, int spanSize, AdapterInterface adapter) {
            this.title = title;
            this.onMoreClickListener = onMoreClickListener;
            this.spanSize = spanSize;
            this.mAdapter = adapter;
            this.mViewTypes = new HashSet();
        }

        public int getItemViewType(int position) {
            final int viewType = this.mAdapter.getItemViewType(position);
            // Recording the type lets onCreateViewHolder route holder creation back to this
            // section.
            this.mViewTypes.add(viewType);
            return viewType;
        }

        public boolean hasItemViewType(int viewType) {
            return this.mViewTypes.contains(viewType);
        }

        public int getCount() {
            return this.mAdapter.getCount();
        }

        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return this.mAdapter.createViewHolder(parent, viewType);
        }

        public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            mAdapter.bindViewHolder(viewHolder, position);
        }
    }

    /**
     * Headers fill a whole row while items use their section's span; with 3 columns and a span of
     * 1, three items sit on each row under a full-width header.
     */
    public static class SpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final SectionsAdapter mAdapter;
        private final int mColumnCount;

        public SpanLookup(SectionsAdapter adapter, int columnCount) {
            this.mAdapter = adapter;
            this.mColumnCount = columnCount;
        }

        @Override
        public int getSpanSize(int position) {
            this.mAdapter.findSectionForPosition(position);
            // A negative local position is a header, which takes all mColumnCount spans.
            return this.mAdapter.mPosition >= 0 ? this.mAdapter.mSection.spanSize : this.mColumnCount;
        }
    }
}
