/*
 * Reacts to the end of the request that links a track to a playlist, which
 * AddTrackToPlaylistDialog.addTrackToPlaylist starts. On success it asks the player service to
 * refresh saved tracks and shows a toast. On failure it shows an error toast, first rewording the
 * server's duplicate-link error. Success, failure and cancellation all dismiss the dialog.
 */
package ru.pelraro.mymusic.base;

import android.widget.Toast;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.request.audio.ApiError;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.service.player.PlayerIntents;

/**
 * Handles the link request's outcome. Every path, including a cancelled load, dismisses the
 * dialog.
 */
class AddTrackCallback extends LoaderCallbacksAdapter<Void> {
    /**
     * Supplies the Activity used for the intent, the strings and the toasts, and is the dialog
     * dismissed once the load ends.
     */
    final AddTrackToPlaylistDialog dialog;

    AddTrackCallback(AddTrackToPlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loaderSource, Void ignored) {
        PlayerIntents.startRefreshSavedTracks(dialog.getActivity());
        Toast.makeText(dialog.getActivity(), R.string.track_added_to_playlist_toast, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    @Override
    public void onLoadFailed(LoaderSource loaderSource, Exception e) {
        if (e instanceof ApiErrorException){
            ApiError error = ((ApiErrorException) e).getError();
            if (error != null){
                // Only the exact pair of code 100 and message "Object already exists" is
                // rewritten, into a new ApiErrorException with the same code and the localized
                // already-linked text, so ErrorToaster receives that text instead of the server
                // message. Any other error, or an ApiErrorException without an ApiError, passes
                // through unchanged.
                if (100 == error.getErrorCode() &&
                    "Object already exists".equals(error.getErrorMessage())){
                    e = new ApiErrorException(new ApiError(100, dialog.getActivity().getString(R.string.error_track_already_linked)));
                }
            }
        }

        ErrorToaster.showError(dialog.getActivity(), e);
        dialog.dismiss();
    }

    @Override
    public void onLoadCancelled(LoaderSource loaderSource) {
        // A cancelled request closes the dialog too.
        dialog.dismiss();
    }
}
