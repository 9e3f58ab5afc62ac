/*
 * Starts an import of the user's music from a linked OK account, or offers to link one. The public
 * show first needs a connected player and a queue mode below 5000. It then sends an ImportRequest
 * for the stored OK id through the host's ApiManager, or shows the dialog when no id is stored.
 * The yes button calls back into the hosting activity, which must implement ActivityInterface, to
 * log in and import.
 */
package ru.pelraro.mymusic.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.mw.ImportRequest;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;

public class ImportOkMusicDialog extends BaseDialogFragment {
    public static void show(final @NonNull FragmentManager fm, final @NonNull ImportOkMusicDialog.ActivityInterface activityInterface, PlayerServiceConnection playerConnection) {
        if (playerConnection == null || !playerConnection.isConnected()) {
            return;
        }

        // A mode of 5000 or more shows the limit_playlists toast and stops; mode 4999 goes on,
        // while mode 5000 is refused.
        if (playerConnection.getQueue().getMode() >= 5000) {
            Toast.makeText(activityInterface.getApiManager().getContext(), R.string.limit_playlists, Toast.LENGTH_SHORT).show();
            return;
        }

        final String okId = Preferences.getOkId();
        if (!TextUtils.isEmpty(okId)) {
            activityInterface.getApiManager().execute(ImportRequest.ok(okId),
                    new SimpleRequestListener() {
                        @Override
                        public void onSuccess(Request request, Object response) {
                            super.onSuccess(request, response);
                            // Only a response other than Result.FAILED marks the import as
                            // started, but onImportOkRequestSent is called either way.
                            if (response != ImportRequest.Result.FAILED) {
                                Preferences.getOkImportStarted().set(true);
                            }
                            activityInterface.onImportOkRequestSent();
                        }

                        @Override
                        public void onFailed(Request request, Exception ex) {
                            // A failed request falls back to the dialog, just as when no OK id is
                            // stored.
                            super.onFailed(request, ex);
                            show(fm);
                        }
                    });
        } else {
            show(fm);
        }
    }

    /**
     * Shows the dialog alone, skipping the connection, mode and id checks that the public overload
     * runs first.
     */
    static void show(@NonNull FragmentManager fm) {
        final ImportOkMusicDialog dialog = new ImportOkMusicDialog();
        dialog.show(fm, ImportOkMusicDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The yes handler casts getActivity() to ActivityInterface, so a host activity that does
        // not implement it throws ClassCastException on click.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_import_title)
                .setMessage(R.string.dlg_import_ok_message)
                .setPositiveButton(R.string.dlg_import_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ActivityInterface) getActivity()).startLoginOkAndImportMusic();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Supplies the ApiManager used both to send the request and to reach a Context for the toast,
     * the login-and-import action for the yes button, and a notice after a successful response.
     */
    public interface ActivityInterface {

        @NonNull
        public ApiManager getApiManager();

        public void startLoginOkAndImportMusic();

        public void onImportOkRequestSent();
    }
}
