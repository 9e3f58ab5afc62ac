/*
 * Shows a playlist list that the user can switch between a grid and a single-column list.
 * onViewCreated works out the column count from the screen width and restores the chosen mode.
 * Each showData with data then installs a layout manager, but only when the mode differs from the
 * one last applied. The header span's toggle button flips mIsGrid, asks the base class to re-apply
 * data and updates its own icon. The grid keeps side padding on the RecyclerView, and the header
 * padding is adjusted to match.
 */
package ru.pelraro.mymusic.screen.music;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.stats.FlurryHelper;
import ru.pelraro.mymusic.utils.RecyclerViewSpanAdapterWrapper;
import ru.pelraro.mymusic.utils.UiUtils;

public abstract class SwitchableViewPlaylistListFragment extends BasePlaylistListFragmentNew {

    /**
     * Grid is the default. It is saved in onSaveInstanceState and read back in onViewCreated.
     */
    protected boolean mIsGrid = true;
    private static final String STATE_IS_GRID = "is_grid";

    /**
     * In dp. It is used both as the grid's RecyclerView side padding and as the header's padding
     * correction.
     */
    public static final float PADDING_GRID = 4f;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_IS_GRID, mIsGrid);
    }

    int mColumnCount;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Columns are the usable width divided by one card's size, and never fewer than 2. For
        // example, a width of 1080 px, a margin of 16 px and a 300 px card give 1064 / 300 = 3
        // columns.
        mColumnCount = Math.max((UiUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.card_margin))
                / getResources().getDimensionPixelSize(R.dimen.card_playlist_size), 2);
        if (savedInstanceState != null) {
            mIsGrid = savedInstanceState.getBoolean(STATE_IS_GRID);
        }
        // Resetting the applied mode makes the next setupLayoutManager install a layout manager on
        // the newly created RecyclerView, even when the mode is unchanged.
        mIsGridCurrent = null;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showData(ru.pelraro.mymusic.base.StatefulCollectionFragment.DataHolder dataHolder) {
        super.showData(dataHolder);
        // A null holder leaves the current layout manager as it is.
        if (dataHolder != null) {
            setupLayoutManager();
        }
    }

    final void setupLayoutSwitcher(ImageButton imageButton) {
        // Image level 0 is used in grid mode and level 1 in list mode.
        if (mIsGrid) {
            imageButton.setImageLevel(0);
        } else {
            imageButton.setImageLevel(1);
        }
    }

    /**
     * The mode actually applied to the RecyclerView, or null when none has been applied since the
     * view was created.
     */
    private Boolean mIsGridCurrent;

    private void setupLayoutManager() {
        // The layout manager is rebuilt only when none has been applied yet or the mode changed,
        // so repeated showData calls keep it.
        if (mIsGridCurrent == null || mIsGrid != mIsGridCurrent) {
            mIsGridCurrent = mIsGrid;
            LinearLayoutManager layoutManager;
            if (mIsGridCurrent) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mColumnCount);
                // Span sizes come from the adapter, so the adapter must be a
                // RecyclerViewSpanAdapterWrapper or this cast fails.
                gridLayoutManager.setSpanSizeLookup(wrapDecorator(new RecyclerViewSpanAdapterWrapper.SpanLookup((RecyclerViewSpanAdapterWrapper) getAdapter()), mColumnCount));
                // The grid gets PADDING_GRID dp of side padding, and the linear branch clears it.
                // Both keep the layout's bottom padding, the room below the last row.
                getRecyclerView().setPadding((int) Utils.dpToPx(getContext(), PADDING_GRID), 0, (int) Utils.dpToPx(getContext(), PADDING_GRID), getRecyclerView().getPaddingBottom());
                layoutManager = gridLayoutManager;
            } else {
                getRecyclerView().setPadding(0, 0, 0, getRecyclerView().getPaddingBottom());
                layoutManager = new LinearLayoutManager(getActivity());
            }
            getRecyclerView().setLayoutManager(layoutManager);
        }
    }

    protected void onViewModeToggled() {
        // After the flip, the new mode is installed by setupLayoutManager the next time showData
        // receives data.
        applyData(true);
    }

    /**
     * A header span that binds the layout toggle button and sets the header padding for the
     * current mode.
     */
    public class BaseListHeaderHelper extends RecyclerViewSpanAdapterWrapper.Span implements View.OnClickListener {

        public BaseListHeaderHelper(int layoutId) {
            // mColumnCount is read at construction, so the helper must be created after
            // onViewCreated has computed it, or it receives 0.
            super(layoutId, 0, mColumnCount);
        }

        @Override
        public void onBindView(View view) {
            ImageButton viewSwitch = (ImageButton) view.findViewById(R.id.collection_layout_toggle);
            viewSwitch.setOnClickListener(this);
            setupLayoutSwitcher(viewSwitch);
            ViewGroup header = (ViewGroup) view.findViewById(R.id.collection_header);
            setHeaderPadding(header, mIsGrid);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.collection_layout_toggle:
                    // The event is logged with the mode as it was before the flip below.
                    FlurryHelper.onPlaylistsViewSwitched(getActivity(), SwitchableViewPlaylistListFragment.this, mIsGrid);
                    mIsGrid = !mIsGrid;
                    onViewModeToggled();
                    setupLayoutSwitcher((ImageButton) view);
                    break;
                default:
                    break;
            }
        }

        /**
         * The header padding offsets the RecyclerView's grid side padding so the header lines up
         * the same in both modes. In grid mode the left padding is 12 dp inside 4 dp of list
         * padding, and the bottom is 4 − 4 = 0 dp. In list mode the list has no padding, so the
         * left becomes 12 + 4 = 16 dp, the right 0 + 4 = 4 dp and the bottom 4 dp.
         */
        protected void setHeaderPadding(ViewGroup header, boolean isGrid) {
            int paddingLeft = (int) Utils.dpToPx(getContext(), 12f);
            int paddingTop = (int) Utils.dpToPx(getContext(), 16f);
            int paddingRight = (int) Utils.dpToPx(getContext(), 0f);
            int paddingBottom = (int) Utils.dpToPx(getContext(), 4f);
            int gridPadding = (int) Utils.dpToPx(getContext(), SwitchableViewPlaylistListFragment.PADDING_GRID);
            int space = (int) Utils.dpToPx(getContext(), 1f);

            if (isGrid) {
                header.setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        paddingBottom - gridPadding);
            } else {
                header.setPadding(
                        paddingLeft + gridPadding,
                        paddingTop,
                        paddingRight + gridPadding,
                        paddingBottom);
            }
        }

    }

}
