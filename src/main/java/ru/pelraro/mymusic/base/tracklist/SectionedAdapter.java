package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanberen.hlplib.utils.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;

/**
 * Extends recycler view adapter and implements section logic.
 * <p/>
 *     Allows to concatenate multiple data sets under different sections.
 */
public class SectionedAdapter extends RecyclerView.Adapter {

    /**
     * Each non-empty section takes one header row plus its items. An empty section takes no rows,
     * including its header.
     */
    private final List sections = new ArrayList<>();
    /**
     * Running sum of legacy view type counts. For example, a first legacy section with 2 types
     * uses 0-1 and the next starts at 2. Recycler sections do not advance it.
     */
    private int viewTypeOffset;

    /**
     * Scratch state written by updateSection and read right after by binding and
     * SectionSpanSizeLookup. A sectionPosition of -1 marks a header row.
     */
    Section2 currentSection;
    int sectionPosition;

    /**
     * Returns the inner holder of a wrapped item, or null if the item is not wrapped.
     */
    public static RecyclerView.ViewHolder unwrapHolder(RecyclerView recyclerView, View view) {
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        return holder instanceof WrappedViewHolder ? ((WrappedViewHolder)holder).innerHolder : null;
    }

    /**
     * Non-header types must already have been returned by getItemViewType, or this throws. The
     * first section that has seen the type creates the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == R.layout.header_section) {
            viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.header_section, parent, false));
        } else {
            Section2 section = null;

            for (Object sectionObj : sections) {
                if (((Section2)sectionObj).hasViewType(viewType)) {
                    section = (Section2)sectionObj;
                    break;
                }
            }

            if (section == null) {
                throw new IllegalArgumentException("Section not found for view type: " + viewType);
            }

            viewHolder = section.createViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Must run first, because currentSection and sectionPosition are shared and overwritten by
        // every lookup.
        updateSection(position);

        if (sectionPosition < 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            headerHolder.section = currentSection;
            headerHolder.titleView.setText(currentSection.title);
            headerHolder.moreButton.setVisibility(currentSection.listener != null ? View.VISIBLE : View.GONE);
        } else {
            currentSection.bindViewHolder(holder, sectionPosition);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Object sectionObj : sections) {
            Section2 section = (Section2)sectionObj;
            int sectionSize = section.getItemCount();
            if (sectionSize > 0) {
                // One for header
                count += sectionSize + 1;
            }
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        updateSection(position);
        return sectionPosition >= 0 ? currentSection.registerViewType(sectionPosition) : R.layout.header_section;
    }

    /**
     * Example with section sizes 2, 0 and 3: position 0 is a header, 1-2 are items 0-1, 3 is the
     * next header and 4-6 are items 0-2. Position 7 throws.
     */
    final void updateSection(int position) {
        sectionPosition = position;
        for (Object sectionObj : sections) {
            Section2 section = (Section2)sectionObj;
            int sectionSize = section.getItemCount();
            if (sectionSize <= 0) {
                continue;
            }

            if (sectionPosition == 0) {
                currentSection = section;
                sectionPosition = -1;
                return;
            }

            sectionPosition--;

            if (sectionSize > sectionPosition) {
                currentSection = section;
                return;
            } else {
                sectionPosition -= sectionSize;
            }
        }

        throw new IllegalArgumentException("Section not found for position: " + position);
    }

    /**
     * Adds a new section based on legacy list adapter
     * @param title section's title
     * @param moreListener click listener for "More" button
     * @param viewTypeCount span size of the section's items
     * @param delegate source adapter
     */
    public void addSection(
            CharSequence title,
            SectionChangeListener moreListener,
            int viewTypeCount,
            ViewHolderAdapter delegate) {
        SectionAdapterDelegate sectionDelegate = new LibraryAdapterDelegate(delegate, viewTypeOffset);
        // Read before adding, so this section's types start at the previous sum.
        viewTypeOffset += delegate.getViewTypeCount();
        sections.add(new Section2(title, moreListener, viewTypeCount, sectionDelegate));
        // Any change in the delegate refreshes the whole sectioned adapter.
        delegate.registerDataSetObserver(new SectionDataObserver(this));
    }

    /**
     * Adds a new section based on recycler view adapter
     * @param title section's title
     * @param moreListener click listener for "More" button
     * @param viewTypeCount span size of the section's items
     * @param delegate source adapter
     */
    public void addSection(CharSequence title,
                           SectionChangeListener moreListener,
                           int viewTypeCount,
                           RecyclerView.Adapter delegate) {
        SectionAdapterDelegate sectionDelegate = new RecyclerAdapterDelegate(delegate);
        sections.add(new Section2(title, moreListener, viewTypeCount, sectionDelegate));
        delegate.registerAdapterDataObserver(new SectionAdapterObserver(this));
    }
}
