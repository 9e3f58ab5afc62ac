/*
 * Quick dialog for creating a playlist by title, which sends its outcome to the fragment that
 * opened it. show registers the caller as target with REQUEST_CODE_CREATE_PLAYLIST, and
 * finishWithPlaylist later calls that target's onActivityResult directly and dismisses the dialog.
 * While the dialog is built, a player service connection is bound so DefaultNameFiller can prefill
 * a generated name. The helper listeners read titleInput and nameProvider directly, so these
 * fields are package-visible.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.AppUtils;

public class NewPlaylistDialogFragment extends LifeCycleFragment {
    /**
     * Request code for the detailed NewPlaylistActivity started from this dialog.
     */
    public static final int REQUEST_CODE_NEW_PLAYLIST = 301;
    /**
     * Request code the target fragment receives in onActivityResult.
     */
    public static final int REQUEST_CODE_CREATE_PLAYLIST = 601;
    EditText titleInput;
    PlayerServiceConnection nameProvider;

    /**
     * Открыть диалог с указанием целевого фрагмента, которому будет передан результат.
     * 
     * @param targetFragment фрагмент для получения результата
     */
    public static void show(BaseFragment targetFragment) {
        LifeCycleFragment dialog = new NewPlaylistDialogFragment();
        dialog.setTargetFragment(targetFragment, REQUEST_CODE_CREATE_PLAYLIST);
        dialog.show(targetFragment.getFragmentManager(), NewPlaylistDialogFragment.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the fragment instance and its target link survive a configuration change.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.playlist_new_simple);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fr_new_playlist_dialog,
                null);
        titleInput = (EditText) AppUtils.findOptionalView(dialogView, R.id.edit_playlist_title);
        TextView detailedButton = (TextView) AppUtils.findOptionalView(dialogView,
                R.id.text_new_detailed);
        detailedButton.setOnClickListener(new NewPlaylistDetailedClickListener(this));
        builder.setView(dialogView);
        // The listeners are null here because AlertDialog's own button handling would dismiss the
        // dialog on any click; onResume installs listeners that decide for themselves.
        builder.setPositiveButton(R.string.playlist_create, null);
        builder.setNegativeButton(R.string.cancel, null);

        // Bound each time the dialog is created; DefaultNameFiller unbinds it on connect, and
        // onDestroyView covers the case where it never connected.
        nameProvider = new PlayerServiceConnection(new DefaultNameFiller(this));
        nameProvider.bind(getActivity());
        return builder.create();
    }

    @Override
    public void onResume() {
        // The buttons exist only once the dialog is shown, so their click listeners are replaced
        // here; this keeps the dialog open when the title is empty.
        super.onResume();
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new NewPlaylistConfirmListener(this));
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .setOnClickListener(new NewPlaylistCancelListener(this));
        // Posted so the keyboard is requested after the input is attached and laid out.
        titleInput.post(new ShowKeyboardRunnable(this));
    }

    @Override
    public void onDestroyView() {
        // Still set only if the service never connected, because DefaultNameFiller clears it after
        // use.
        if (nameProvider != null) {
            nameProvider.unbind();
            nameProvider = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result from the detailed editor, RESULT_OK with data forwards its playlist, and
        // any other outcome closes the dialog as cancelled.
        if (requestCode == REQUEST_CODE_NEW_PLAYLIST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                finishWithPlaylist((Playlist) data.getParcelableExtra(PlaylistEditFragment.EXTRA_PLAYLIST));
            } else {
                finishWithPlaylist(null);
            }
        }
    }

    void finishWithPlaylist(Playlist playlist) {
        // A null playlist maps to RESULT_CANCELED and any other to RESULT_OK; the intent is sent
        // in both cases and carries null for a cancel.
        int resultCode = playlist != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode,
                new Intent().putExtra(PlaylistEditFragment.EXTRA_PLAYLIST, playlist));
        // Dismissed only after the target has been told.
        dismiss();
    }
}
