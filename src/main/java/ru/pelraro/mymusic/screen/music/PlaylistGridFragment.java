/*
 * Abstract playlist list base that adds a switchable grid or linear layout on top of
 * BasePlaylistListFragmentNew. The mode lives in gridEnabled, which is saved and restored with
 * instance state. gridState remembers the mode last applied to the RecyclerView, and each non-null
 * showData rebuilds the layout manager only when the two differ. GridSwitchHolder reads spanCount,
 * flips gridEnabled and then calls onDisplayModeChanged to re-apply the data.
 */
package ru.pelraro.mymusic.screen.music;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import com.lanberen.hlplib.utils.AndroidUtils;
import ru.pelraro.mymusic.base.StatefulCollectionFragment;
import ru.pelraro.mymusic.utils.HeaderAdapterWrapper;
import ru.pelraro.mymusic.utils.HeaderSpanSizeLookup;
import ru.pelraro.mymusic.utils.UiUtils;

/**
 * Класс для списков плейлистов, для которых разрешено переключать
 * режим отображения. Позволяет переключать режим отображения
 * плейлистов.
 */
public abstract class PlaylistGridFragment extends BasePlaylistListFragmentNew {

    public static final float PADDING_DP = 4f;
    private static final String GRID_KEY = "is_grid";

    /**
     * Column count, set in onViewCreated from the resources; 0 before that.
     */
    int spanCount;
    protected boolean gridEnabled = true;
    /**
     * Null means no manager has been applied for the current view yet, which forces the next
     * rebuild.
     */
    private Boolean gridState;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(GRID_KEY, gridEnabled);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        spanCount = UiUtils.columnCount(getResources());
        if (savedInstanceState != null) {
            // getBoolean without a default gives false when the key is absent, so such a state
            // restores list mode.
            gridEnabled = savedInstanceState.getBoolean(GRID_KEY);
        }
        // Reset so the first showData on this new view always installs a layout manager.
        gridState = null;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showData(StatefulCollectionFragment.DataHolder holder) {
        super.showData(holder);
        if (holder != null) {
            updateLayoutManager();
        }
    }

    void updateSwitchIcon(ImageButton imageButton) {
        if (gridEnabled) {
            imageButton.setImageLevel(0);
        } else {
            imageButton.setImageLevel(1);
        }
    }

    private void updateLayoutManager() {
        LinearLayoutManager layoutManager;
        // Example: gridEnabled true with gridState false rebuilds as grid; another showData with
        // both true keeps the existing manager.
        if (gridState == null || gridEnabled != gridState) {
            gridState = gridEnabled;
            if (gridEnabled) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
                // getAdapter() must be a HeaderAdapterWrapper here, or the cast throws.
                gridLayoutManager.setSpanSizeLookup(wrapDecorator(new HeaderSpanSizeLookup((HeaderAdapterWrapper) getAdapter()), spanCount));
                layoutManager = gridLayoutManager;
                getRecyclerView().setPadding((int) AndroidUtils.dipToPx(getContext(), PADDING_DP), 0, (int) AndroidUtils.dipToPx(getContext(), PADDING_DP), 0);
            } else {
                layoutManager = new LinearLayoutManager(getActivity());
                getRecyclerView().setPadding(0, 0, 0, 0);
            }
            getRecyclerView().setLayoutManager(layoutManager);
        }
    }

    protected void onDisplayModeChanged() {
        applyData(true);
    }
}
