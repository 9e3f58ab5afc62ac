/*
 * Asks the user to confirm a VK or OK music import and, on confirmation, starts it through the
 * host activity's loader. showSyncPrompt checks the player connection and that service's SyncMode,
 * then stores the auth type and string resource ids as arguments. onCreateDialog builds an alert
 * from those ids, and its positive button calls startSync through SyncDialogListener. startSync
 * sends the import request with VkSyncCallback or OkSyncCallback, which report the result back to
 * the SyncHost.
 */
package ru.pelraro.mymusic.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.AudioImportRequest;
import ru.pelraro.mymusic.service.player.PlayerController;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.player.SyncMode;

public class SyncConfirmDialog extends LifeCycleFragment {

    /**
     * These are argument keys. The title, message and button entries hold string resource ids, and
     * the auth type entry holds its ordinal.
     */
    public static final String KEY_AUTH_TYPE = "auth_type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_NEGATIVE = "negative";
    public static final String KEY_POSITIVE = "positive";

    public static void showSyncPrompt(FragmentManager fragmentManager,
                                      SyncHost syncHost, PlayerServiceConnection connection,
                                      AuthType authType) {
        // A null or disconnected connection shows nothing, and no toast or callback tells the
        // caller.
        if (connection != null) {
            if (!connection.isConnected()) {
                return;
            } else {
                PlayerController playerController = connection.getQueue();

                // The playlist limit is reached
                if (playerController.getMode() >= 5000) {
                    Toast.makeText(syncHost.getApiStore().getContext(), R.string.error_playlists_limit, Toast.LENGTH_SHORT).show();
                    return;
                }

                final Bundle params = new Bundle();
                // Stored as an int ordinal. startSync maps it back through AuthType.values().
                params.putInt(KEY_AUTH_TYPE, authType.ordinal());
                SyncMode syncMode;

                switch (authType) {
                    case VK:
                        syncMode = playerController.getPrimaryRequest();
                        break;
                    case OK:
                        syncMode = playerController.getSecondaryRequest();
                        break;
                    default:
                        // Only VK and OK are handled. Any other AuthType throws here, before any
                        // dialog is created.
                        throw new IllegalArgumentException();
                }

                // The prompt appears only when the mode is loaded and sync is still off. Otherwise
                // the call returns without showing anything.
                if (syncMode.isLoaded() && !syncMode.isEnabled()) {
                    // A changed mode gets the service-specific sync texts with an OK button. An
                    // unchanged mode gets the generic import texts with an import button.
                    if (syncMode.isChanged()) {
                        switch (authType) {
                            case VK:
                                params.putInt(KEY_TITLE, R.string.sync_vk_dialog_title);
                                params.putInt(KEY_MESSAGE, R.string.sync_vk_dialog_message);
                                break;
                            case OK:
                                params.putInt(KEY_TITLE, R.string.sync_ok_dialog_title);
                                params.putInt(KEY_MESSAGE, R.string.sync_ok_dialog_message);
                                break;
                            default:
                                throw new IllegalArgumentException();
                        }
                        params.putInt(KEY_NEGATIVE, R.string.cancel_verb);
                        params.putInt(KEY_POSITIVE, R.string.ok);
                    } else {
                        params.putInt(KEY_TITLE, R.string.import_title);
                        params.putInt(KEY_MESSAGE, R.string.import_message);
                        params.putInt(KEY_NEGATIVE, R.string.cancel_verb);
                        params.putInt(KEY_POSITIVE, R.string.import_positive);
                    }

                    final SyncConfirmDialog syncConfirmDialog = new SyncConfirmDialog();
                    syncConfirmDialog.setArguments(params);
                    syncConfirmDialog.show(fragmentManager, SyncConfirmDialog.class.getName());
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AlertDialog.Builder aboutAppDialog = new AlertDialog.Builder(getActivity());
        aboutAppDialog.setTitle(arguments.getInt(KEY_TITLE));
        aboutAppDialog.setMessage(arguments.getInt(KEY_MESSAGE));
        // Only the positive button starts the import. The negative button has no listener and just
        // closes the dialog.
        aboutAppDialog.setPositiveButton(arguments.getInt(KEY_POSITIVE), new SyncDialogListener(this));
        aboutAppDialog.setNegativeButton(arguments.getInt(KEY_NEGATIVE), null);

        return aboutAppDialog.show();
    }

    final void startSync() {
        // The hosting activity must implement SyncHost, or this cast throws ClassCastException.
        SyncHost activity = (SyncHost) getActivity();
        Bundle arguments = getArguments();
        // Reverses the ordinal stored by showSyncPrompt, so the ordinal of OK maps back to OK.
        AuthType authType = AuthType.values()[arguments.getInt(KEY_AUTH_TYPE)];

        switch (authType) {
            case VK:
                String vkUserId = AppPreferences.getVkUserId();

                // A missing or empty stored user id reports failure at once, without starting a
                // loader.
                if (!TextUtils.isEmpty(vkUserId)) {
                    activity.getApiStore().startLoader(AudioImportRequest.vkRequest(vkUserId), new VkSyncCallback(this, activity));
                } else {
                    activity.onVkSyncFailure();
                }
                break;
            case OK:
                String okUserId = AppPreferences.getOkUserId();

                if (!TextUtils.isEmpty(okUserId)) {
                    // On any result other than FAILED, the callback marks the OK import as started
                    // and reports success. Otherwise it reports failure to the host.
                    activity.getApiStore().startLoader(AudioImportRequest.okRequest(okUserId), new OkSyncCallback(this, activity));
                } else {
                    activity.onOkSyncFailure();
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
}
