/*
 * Tag filter dialog that shows how many playlists match the selected tags. onItemsChanged either
 * resets the count text or posts a delayed search. TagSelectionRunnable then calls searchByTags,
 * and PlaylistSearchCallback writes the total back through showCount. The apply and reset
 * listeners are set in onResume, once the AlertDialog's buttons exist. The last shown count
 * survives recreation through the saved state.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collection;
import java.util.Set;

import com.lanberen.hlplib.utils.DelayedTask;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.CatalogueRequest;
import ru.pelraro.mymusic.api.OfflineFirstRunner;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.AppUtils;

public class TagFilterDialogFragment extends ModifyTagsDialogFragment {
    public static final String EXTRA_PLAYLISTS = "extra_playlists";
    /**
     * NO_COUNT (-1) is a marker that makes showCount display the select-tag prompt instead of a
     * number.
     */
    public static final int NO_COUNT = -1;
    private static final String TOTAL_COUNT_KEY = "total_count";
    ProgressBar progressBar;
    TextView countView;
    private int totalCount;
    private Button applyButton;
    private Button resetButton;
    /**
     * Shared with the click listeners, which cancel it, and built around TagSelectionRunnable,
     * which it runs after a delay.
     */
    DelayedTask searchTask;
    /**
     * Set once the user has changed or cleared the tags; it keeps the reset button enabled in
     * onResume.
     */
    boolean tagsApplied;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchTask = new DelayedTask(new TagSelectionRunnable(this));
        // Saved state takes priority over the argument; with neither, totalCount stays 0.
        if (savedInstanceState != null) {
            totalCount = savedInstanceState.getInt(TOTAL_COUNT_KEY);
        } else if (getArguments() != null){
            totalCount = getArguments().getInt(EXTRA_PLAYLISTS);
        }

    }

    @Override
    protected void configureDialog(AlertDialog.Builder dialogBuilder) {
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.header_filter_tags_dialog, null);
        progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        countView = (TextView) headerView.findViewById(R.id.text_playlists_count);
        dialogBuilder.setCustomTitle(headerView);
        // The buttons get null listeners here. Their real listeners are set on the buttons
        // themselves in onResume, so a click does not dismiss the dialog by itself and the
        // listeners decide when to close.
        dialogBuilder.setPositiveButton(R.string.apply, null);
        dialogBuilder.setNegativeButton(R.string.reset, null);
        // showCount uses the countView and progressBar found just above, so those lookups must
        // come first.
        showCount(totalCount);
        dialogBuilder.setOnDismissListener(new TagDialogDismissListener(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cancellation also runs from here, so it happens whichever dismiss path fires.
        new TagDialogDismissListener(this).onDismiss(dialog);
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TOTAL_COUNT_KEY, totalCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        applyButton.setOnClickListener(new ApplyTagsClickListener(this));
        resetButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        resetButton.setOnClickListener(new ClearTagsClickListener(this));
        // For example, a dialog opened with stored tags starts with reset enabled, while one
        // opened with none and no changes yet starts with it disabled.
        resetButton.setEnabled(tagsApplied ||
                selectedTags != null && !selectedTags.isEmpty());
    }

    @Override
    public void onItemsChanged(Collection tags) {
        super.onItemsChanged(tags);
        tagsApplied = true;
        // resetButton is only assigned in onResume, so this relies on no selection change arriving
        // before then.
        resetButton.setEnabled(true);
        if (tags == null || tags.size() == 0) {
            showCount(NO_COUNT);
        } else {
            // After 500 ms the search reads the tags from tagsView again rather than using the
            // collection passed here.
            searchTask.postWithDelay(500);
        }
    }

    void showCount(int count) {
        // A count of -1 or an empty selection shows the prompt. Otherwise, for example, 7 shows
        // the found text plus the plural for 7 and stores 7 as totalCount, which
        // onSaveInstanceState then keeps.
        if (count == NO_COUNT || selectedTags == null || selectedTags.isEmpty()) {
            countView.setText(R.string.music_playlist_select_tag);
        } else {
            String text = getString(R.string.music_playlist_found) + " " +
                    AppUtils.formatNumberPlural(count, R.plurals.playlists);
            totalCount = count;
            countView.setText(text);
        }
        countView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    void searchByTags(Set tags) {
        // The count stays hidden and the spinner shown until PlaylistSearchCallback calls
        // showCount or restores them on failure.
        countView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The request is built on the application instance rather than on the dialog's activity.
        CatalogueRequest request = new CatalogueRequest(
                MusicApp.getInstance(), 1, 0, tags);
        // It runs through getApiHelper(), the same helper whose CatalogueRequest loads the dismiss
        // listener cancels.
        OfflineFirstRunner.execute(getApiHelper(),
                request,
                new PlaylistSearchCallback(this)
        );
    }
}
