/*
 * Shows a single-choice list of download folders and, on OK, saves the picked folder as the
 * download path and starts a download. showChoice packs the folder items, preselected index, paid
 * string and track into the fragment arguments. onCreateDialog builds the list from those
 * arguments, and onSaveInstanceState keeps the checked row across recreation. onClick then starts
 * one of three downloads: a track download when a track was passed, a playlist download when only
 * paid was passed, otherwise an automatic download.
 */
package ru.pelraro.mymusic.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.service.player.PlayerIntents;

public class DownloadChoiceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Built in onCreateDialog. onClick casts the chosen item to DownloadWorkflow.DialogItem, so
     * the paths list must hold DialogItem objects.
     */
    ArrayAdapter adapter;

    public static void showChoice(FragmentManager fragmentManager, ArrayList paths, int defaultItem, String paid, MusicTrack track) {
        DownloadChoiceDialog choiceDialog = new DownloadChoiceDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(DownloadWorkflow.PATHS_KEY, paths);
        arguments.putInt(DownloadWorkflow.SELECTED_INDEX_KEY, defaultItem);
        arguments.putString(DownloadWorkflow.PAID_KEY, paid);
        arguments.putParcelable(DownloadWorkflow.TRACK_KEY, track);
        choiceDialog.setArguments(arguments);
        choiceDialog.show(fragmentManager, DownloadChoiceDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        ArrayList paths = arguments.getParcelableArrayList(DownloadWorkflow.PATHS_KEY);
        adapter = new ArrayAdapter<DownloadWorkflow.DialogItem>(getActivity(), R.layout.dialog_item_simple, paths);

        int defaultItem;
        if (savedInstanceState != null) {
            // A checked row saved by onSaveInstanceState takes priority over the caller's default.
            // A saved -1 means no row is preselected.
            defaultItem = savedInstanceState.getInt("selected_index");
        } else {
            defaultItem = arguments.getInt(DownloadWorkflow.SELECTED_INDEX_KEY);
        }

        AlertDialog.Builder choiceDialogBuilder = new AlertDialog.Builder(getActivity());
        choiceDialogBuilder.setTitle(R.string.preference_path_title);
        // Tapping a row also calls onClick with the row index. No case matches it, so it is
        // ignored and only the OK button acts.
        choiceDialogBuilder.setSingleChoiceItems(adapter, defaultItem, this);
        choiceDialogBuilder.setPositiveButton(R.string.ok, this);
        choiceDialogBuilder.setNegativeButton(R.string.cancel, null);

        return choiceDialogBuilder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Dialog dialog = getDialog();

        if (dialog != null) {
            ListView lvDialogContent = ((AlertDialog) dialog).getListView();

            if (lvDialogContent != null) {
                // getCheckedItemPosition gives -1 when no row is checked, and that value is stored
                // as is.
                outState.putInt("selected_index", lvDialogContent.getCheckedItemPosition());
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ListView lvDialogContent = ((AlertDialog) dialog).getListView();

                if (lvDialogContent != null) {
                    int selectedIndex = lvDialogContent.getCheckedItemPosition();

                    // Nothing is chosen yet
                    if (selectedIndex < 0) {
                        // Leaves onClick without starting any download, not just without saving a
                        // path.
                        break;
                    }
                    DownloadWorkflow.DialogItem selected = (DownloadWorkflow.DialogItem) adapter.getItem(selectedIndex);
                    // The folder is saved before any of the downloads below are started.
                    AppPreferences.setDownloadPath(selected.getPath(), false);
                }

                FragmentActivity activity = getActivity();
                Bundle arguments = getArguments();
                MusicTrack track = arguments.getParcelable(DownloadWorkflow.TRACK_KEY);
                String paid = arguments.getString(DownloadWorkflow.PAID_KEY);

                // For example, a track passed gives a track download, with paid forwarded. A null
                // track and paid "x" download playlist "x". Both null start the automatic
                // download.
                if (track != null) {
                    DownloadWorkflow.startTrackDownload(activity,
                            activity.getSupportFragmentManager(), paid, track);
                } else if (paid != null) {
                    PlayerIntents.startDownloadPlaylist(activity, paid);
                } else {
                    DownloadWorkflow.startAutoDownload(activity);
                }
                break;
        }
    }
}
