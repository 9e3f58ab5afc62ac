/*
 * Lays out checkable chips, one per tag, in rows that wrap, and keeps a selection set in step with
 * their checked state. setTags appends each tag and its chip together. Each chip carries its Tag
 * as its view tag, and clicks and setSelectedTags use that tag to map a chip back to the
 * selection. onMeasure and onLayout apply the same row-breaking rule, so the laid-out rows fill
 * the height that was measured. After each tap, any listener receives the view's own selection
 * set, not a copy.
 */
package ru.pelraro.mymusic.screen.music;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Tag;
import ru.pelraro.mymusic.utils.AppUtils;

/**
 * Tag chooser: one checkable chip per tag, laid out in rows that wrap. A tap toggles the chip while
 * the view is checkable, and the listener gets the whole selection after each change.
 */
public class TagsView extends ViewGroup implements View.OnClickListener {

    /**
     * Called with the current selection after each tap.
     */
    public interface OnSelectionChangedListener {
        void onGenreSelectionChanged(Collection genres);
    }

    /**
     * Gap between chips in a row and between rows, in dp. It is converted to pixels on every
     * measure and layout pass.
     */
    private static final float CHIP_SPACING_DP = 8f;
    private static final float CHIP_PADDING_H_DP = 12f;
    private static final float CHIP_PADDING_V_DP = 6f;

    /**
     * Tags in the order their chips were added. getTags returns this list itself.
     */
    private final ArrayList tags = new ArrayList();
    /** Selected tags in selection order. */
    private final Set selectedTags = new LinkedHashSet();
    /**
     * Null means taps still toggle chips, but no one is told.
     */
    private TracksCollectionCallback listener;
    /**
     * Defaults to true. createChip copies it to each new chip's clickable flag.
     */
    private boolean checkable = true;
    /**
     * Only its horizontal bits are read, in onLayout.
     */
    private int gravity = Gravity.START;
    /** Set while a show/hide animation runs; TagsAnimatorListener clears it at the end. */
    boolean animating;

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsView(Context context, ArrayList tags, AttributeSet attrs) {
        this(context, attrs);
        setTags(tags);
    }

    public void setSelectionChangedListener(TracksCollectionCallback listener) {
        this.listener = listener;
    }

    public void setSelectionChangedListener(final OnSelectionChangedListener listener) {
        // A null listener clears the callback instead of being wrapped, since a wrapped null would
        // throw on the next tap.
        setSelectionChangedListener(listener == null ? null : new TracksCollectionCallback() {
            @Override
            public void onItemsChanged(Collection items) {
                listener.onGenreSelectionChanged(items);
            }
        });
    }

    /**
     * Adds one chip per tag after the ones already shown. Null adds nothing.
     */
    public void setTags(Collection newTags) {
        if (newTags == null) {
            return;
        }
        // Duplicates are not filtered. Each one gets its own chip, while the selection set can
        // hold the tag only once. Every element must be a Tag, or the cast in addView fails after
        // the element is already in tags.
        for (Object tag : newTags) {
            tags.add(tag);
            addView(createChip((Tag) tag));
        }
    }

    public ArrayList getTags() {
        return tags;
    }

    /**
     * Removes every chip and drops the selection.
     */
    public void clearTags() {
        // The tags, the selection and the chips are cleared together, so no stale selection can
        // check a chip added later.
        tags.clear();
        selectedTags.clear();
        removeAllViews();
    }

    /**
     * This is the live set, so changing it alters the selection without updating any chip.
     */
    public Set getSelectedTags() {
        return selectedTags;
    }

    /**
     * Replaces the selection; tags that have no chip are ignored, and null clears it.
     */
    public void setSelectedTags(Collection selection) {
        selectedTags.clear();
        if (selection != null) {
            for (Object tag : selection) {
                // Membership uses contains, so a tag matches by equals, not identity.
                if (tags.contains(tag)) {
                    selectedTags.add(tag);
                }
            }
        }
        // Every chip is re-synced, which also unchecks chips whose tags left the selection. The
        // listener is not called here; only taps notify it.
        for (int i = 0; i < getChildCount(); i++) {
            CheckedTextView chip = (CheckedTextView) getChildAt(i);
            chip.setChecked(selectedTags.contains(chip.getTag()));
        }
    }

    /**
     * A view that is not checkable shows the selection but ignores taps.
     */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Existing chips follow the flag now, and chips created later read it in createChip.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(checkable);
        }
    }

    /**
     * Horizontal gravity of each row: START, CENTER_HORIZONTAL (or CENTER) or END.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        // Only the placement of rows changes, so a layout request is enough.
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // This check is what makes taps do nothing while the view is not checkable.
        if (!checkable) {
            return;
        }
        CheckedTextView chip = (CheckedTextView) v;
        Object tag = chip.getTag();
        // A deselected tag is removed and a newly selected one is appended. Selecting A, B, then A
        // off and on again leaves the order B, A.
        if (selectedTags.contains(tag)) {
            selectedTags.remove(tag);
        } else {
            selectedTags.add(tag);
        }
        // The checked state is taken from the set after the toggle, so the chip and the selection
        // cannot disagree.
        chip.setChecked(selectedTags.contains(tag));
        if (listener != null) {
            listener.onItemsChanged(selectedTags);
        }
    }

    private CheckedTextView createChip(Tag tag) {
        Context context = getContext();
        CheckedTextView chip = new CheckedTextView(context);
        chip.setTag(tag);
        chip.setText(tag.value);
        chip.setSingleLine(true);
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padH = (int) AndroidUtils.dipToPx(context, CHIP_PADDING_H_DP);
        int padV = (int) AndroidUtils.dipToPx(context, CHIP_PADDING_V_DP);
        chip.setPadding(padH, padV, padH, padV);

        // Both states use the theme accent. Checked is a filled pill with white text, and
        // unchecked is an accent outline with accent text.
        int accent = AppUtils.resolveAttrData(context, R.attr.colorAccent);
        int radius = (int) AndroidUtils.dipToPx(context, 16f);
        int stroke = (int) AndroidUtils.dipToPx(context, 1f);
        GradientDrawable checked = new GradientDrawable();
        checked.setCornerRadius(radius);
        checked.setColor(accent);
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setCornerRadius(radius);
        unchecked.setColor(Color.TRANSPARENT);
        unchecked.setStroke(stroke, accent);
        StateListDrawable background = new StateListDrawable();
        // The checked state must be added first, because StateListDrawable picks the first entry
        // that matches and the empty state set matches any state.
        background.addState(new int[]{android.R.attr.state_checked}, checked);
        background.addState(new int[0], unchecked);
        chip.setBackgroundDrawable(background);
        chip.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                new int[]{Color.WHITE, accent}));

        // A chip whose tag is already selected, such as a duplicate added later, starts checked.
        chip.setChecked(selectedTags.contains(tag));
        chip.setClickable(checkable);
        chip.setOnClickListener(this);
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // When the width is unspecified, no row ever reaches the limit, so all chips share one
        // row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int spacing = (int) AndroidUtils.dipToPx(getContext(), CHIP_SPACING_DP);
        // Chips are first measured at their natural size.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, childSpec);
            // A chip wider than the row is measured again at exactly the row width, so it sits
            // alone on its row without overflowing.
            int w = Math.min(child.getMeasuredWidth(), maxWidth);
            if (w != child.getMeasuredWidth()) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), childSpec);
            }
            // A chip that does not fit after others starts a new row.
            if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            // Example: with maxWidth 300, spacing 20 and chips 120, 120 and 100 wide, the first
            // row is 120+20+120=260. The third chip starts a new row because 260+20+100=380
            // exceeds 300.
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is never closed inside the loop, so it is added here, with no spacing after
        // it.
        widest = Math.max(widest, rowWidth);
        height += rowHeight;

        // resolveSize keeps the content size within the parent's limits, for example an EXACTLY or
        // AT_MOST width.
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from the final width and each child's measured width, using the same
        // break rule as onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int spacing = (int) AndroidUtils.dipToPx(getContext(), CHIP_SPACING_DP);
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // Collect one row, then place it according to the horizontal gravity.
            int end = start;
            int rowWidth = 0;
            int rowHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int w = child.getMeasuredWidth();
                    // The rowWidth > 0 test lets every row take at least one child, so each pass
                    // of the outer loop moves start forward even when a chip is wider than
                    // maxWidth.
                    if (rowWidth > 0 && rowWidth + spacing + w > maxWidth) {
                        break;
                    }
                    rowWidth += (rowWidth > 0 ? spacing : 0) + w;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                }
                // GONE chips are stepped over but still consumed, so they end up inside some row's
                // range and are skipped when it is placed.
                end++;
            }
            // The mask turns CENTER into CENTER_HORIZONTAL and END into RIGHT. START, LEFT and any
            // other value fall through to the left padding edge.
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int left = getPaddingLeft();
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                // Example: maxWidth 300 and a row 260 wide give left = paddingLeft + 20.
                left += (maxWidth - rowWidth) / 2;
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                left += maxWidth - rowWidth;
            }
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + spacing;
            }
            // Spacing is also added after the last row, but rows are only ever started from this
            // value.
            top += rowHeight + spacing;
            start = end;
        }
    }
}
