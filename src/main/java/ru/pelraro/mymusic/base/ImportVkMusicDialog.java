/*
 * Starts an import of the user's music from a linked VK account, or asks whether to link one. The
 * public show returns at once without a connected player, and shows a toast when the queue mode is
 * 5000 or more. Otherwise it either sends an ImportRequest for the stored VK id or opens the
 * dialog when the id is empty. Choosing yes asks the host activity, through ActivityInterface, to
 * log in to VK and import.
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

public class ImportVkMusicDialog extends BaseDialogFragment {

    public static void show(final @NonNull FragmentManager fm, final @NonNull ActivityInterface activityInterface, PlayerServiceConnection playerConnection) {
        if (playerConnection == null || !playerConnection.isConnected()) {
            return;
        }

        // The limit check runs before any request, so a mode of 5000 sends nothing and shows only
        // the toast, while 4999 continues to the id check.
        if (playerConnection.getQueue().getMode() >= 5000) {
            Toast.makeText(activityInterface.getApiManager().getContext(), R.string.limit_playlists, Toast.LENGTH_SHORT).show();
            return;
        }

        final String vkId = Preferences.getVkId();
        if (!TextUtils.isEmpty(vkId)) {
            activityInterface.getApiManager().execute(ImportRequest.vk(vkId),
                    new SimpleRequestListener() {
                        @Override
                        public void onSuccess(Request request, Object response) {
                            super.onSuccess(request, response);
                            // A FAILED result leaves the import-started flag unset, yet the host
                            // is still told the request was sent.
                            if (response != ImportRequest.Result.FAILED) {
                                Preferences.getVkImportStarted().set(true);
                            }
                            activityInterface.onImportVkRequestSent();
                        }

                        @Override
                        public void onFailed(Request request, Exception ex) {
                            // On a request error the user is offered the dialog, the same path as
                            // having no stored id.
                            super.onFailed(request, ex);
                            show(fm);
                        }
                    });
        } else {
            show(fm);
        }
    }

    /**
     * Opens the dialog directly; unlike the public overload it checks neither the player, the mode
     * nor the stored id.
     */
    static void show(@NonNull FragmentManager fm) {
        final ImportVkMusicDialog dialog = new ImportVkMusicDialog();
        dialog.show(fm, ImportVkMusicDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is cast to ActivityInterface when yes is pressed, so the host activity
        // must implement it or the click throws ClassCastException.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_import_title)
                .setMessage(R.string.dlg_import_vk_message)
                .setPositiveButton(R.string.dlg_import_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ActivityInterface) getActivity()).startLoginVkAndImportMusic();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * The host provides the ApiManager that sends the request and gives the toast its Context, the
     * login-and-import action behind yes, and the callback fired after a successful response.
     */
    public interface ActivityInterface {
        public void onImportVkRequestSent();

        @NonNull
        public ApiManager getApiManager();

        public void startLoginVkAndImportMusic();
    }

}
