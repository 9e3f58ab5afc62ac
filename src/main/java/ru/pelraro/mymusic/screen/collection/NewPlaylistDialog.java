/*
 * Creates a playlist from a typed title, with a link that opens NewPlaylistActivity as a fuller
 * editor. Create sends a CreatePlaylistRequest through the API manager. Every outcome goes through
 * onResult, which reports to the target fragment and dismisses: the created playlist on success,
 * or null on failure or cancel. While the dialog is being built, it binds once to the player
 * service to prefill an empty title with a generated name, then unbinds. onDestroyView unbinds if
 * that never happened. Results from the editor activity are routed into the same onResult path.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.api.SimpleRequestListener;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorHandler;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.mw.CreatePlaylistRequest;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.base.BaseFragment;
import ru.pelraro.mymusic.service.player.PlayerEventAdapter;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.utils.MwUtils;
import ru.pelraro.mymusic.utils.UiUtils;

public class NewPlaylistDialog extends BaseDialogFragment {

    /**
     * Request code for the editor activity started from this dialog; onActivityResult checks for
     * it.
     */
    public static final int REQUEST_CODE_NEW_PLAYLIST = 301;

    /**
     * Target request code set by showDialog, so this is the code the target fragment receives in
     * its result.
     */
    public static final int REQUEST_CODE_NEW_SIMPLE_DIALOG = 601;

    /**
     * Title field, read by both the Create button and the editor link, and possibly prefilled once
     * the service connects.
     */
    EditText mTitleEdit;


    /**
     * Non-null only from the bind in onCreateDialog until the first connection callback or
     * onDestroyView.
     */
    PlayerServiceConnection mPlayerConnection;

    /**
     * Replaces the button's default handling so that an empty title keeps the dialog open and
     * shows an error on the field.
     */
    static class PositiveOnClickListener implements View.OnClickListener {
        final NewPlaylistDialog dialog;

        PositiveOnClickListener(NewPlaylistDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            final String title = dialog.mTitleEdit.getText().toString();

            // Only an empty title is rejected; a title made only of spaces passes.
            if (TextUtils.isEmpty(title)) {
                dialog.mTitleEdit.setError(dialog.getString(R.string.enter_playlist_name));
            } else {
                UiUtils.hideKeyboard(dialog.mTitleEdit);

                Playlist playlist = new Playlist();
                playlist.setTitle(title);

                // The request is asynchronous. The dialog stays open until it completes, and both
                // callbacks end in onResult, which dismisses it.
                dialog.getApiManager().execute(new CreatePlaylistRequest(playlist),
                        new SimpleRequestListener<Playlist>() {
                            @Override
                            public void onSuccess(Request request, Playlist data) {
                                dialog.onResult(data);
                                // The refresh starts only after the result has been delivered to
                                // the target fragment.
                                PlayerIntents.startRefreshSavedTracks(dialog.getActivity());
                            }

                            @Override
                            public void onFailed(Request request, Exception ex) {
                                ErrorHandler.showErrorToast(dialog.getActivity(), ex);
                                // On failure the error is shown as a toast, and the target
                                // receives RESULT_CANCELED.
                                dialog.onResult(null);
                            }
                        });

            }
        }
    }


    final void onResult(Playlist playlist) {
        // A non-null playlist gives RESULT_OK and null gives RESULT_CANCELED. An Intent is always
        // sent, and its "playlist" extra may be null.
        int resultCode = playlist != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, new Intent().putExtra("playlist", playlist));
        dismiss();
    }

    static class NegativeOnClickListener implements View.OnClickListener {
        final NewPlaylistDialog dialog;

        NegativeOnClickListener(NewPlaylistDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            UiUtils.hideKeyboard(dialog.mTitleEdit);
            // Cancel goes through onResult(null), so the target gets RESULT_CANCELED with a
            // non-null Intent.
            dialog.onResult(null);
        }
    }

    /**
     * Shows the dialog in the given fragment's manager, tagged with this class name, with that
     * fragment as the result target.
     */
    public static void showDialog(BaseFragment fragment) {
        BaseDialogFragment dialog = new NewPlaylistDialog();
        dialog.setTargetFragment(fragment, REQUEST_CODE_NEW_SIMPLE_DIALOG);
        dialog.show(fragment.getFragmentManager(), NewPlaylistDialog.class.getName());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance, including mTitleEdit and mPlayerConnection, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.create_playlist_str);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_playlist_editor, null);
        mTitleEdit = (EditText) MwUtils.findViewById(root, R.id.title_editor);
        TextView toPlayList = (TextView) MwUtils.findViewById(root, R.id.to_new_playlist);
        // Opens the full editor with the current title, which may be empty. Its result returns
        // through onActivityResult under REQUEST_CODE_NEW_PLAYLIST.
        toPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Playlist playlist = new Playlist();
                playlist.setTitle(mTitleEdit.getText().toString());

                Intent intent = new Intent(getActivity(), NewPlaylistActivity.class);
                intent.putExtra("playlist", playlist);
                startActivityForResult(intent, REQUEST_CODE_NEW_PLAYLIST);
            }
        });
        builder.setView(root);
        // Null listeners because AlertDialog's built-in button handling would dismiss on every
        // click. onResume attaches the real handlers.
        builder.setPositiveButton(R.string.create, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        // Once the player service is connected, prefill an empty title with the default playlist name
        mPlayerConnection = new PlayerServiceConnection(new PlayerEventAdapter() {
            @Override
            public void onServiceConnected() {
                super.onServiceConnected();

                // Fills the field only if the user has not typed anything. The whole generated
                // name is selected, so typing replaces it.
                if (TextUtils.isEmpty(mTitleEdit.getText())) {
                    String title = mPlayerConnection.getQueue().createPlaylistName();
                    mTitleEdit.setText(title);
                    mTitleEdit.setSelection(0, title.length());
                    UiUtils.showKeyboard(mTitleEdit);
                }

                // One-shot binding: the connection is released here and nulled, so onDestroyView
                // does not unbind it a second time.
                mPlayerConnection.unbind();
                mPlayerConnection = null;
            }
        });

        mPlayerConnection.bind(getActivity());

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new PositiveOnClickListener(this));
        ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(new NegativeOnClickListener(this));
        // Posted so the keyboard request runs on a later pass of the UI queue, not during onResume
        // itself.
        mTitleEdit.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.showKeyboard(mTitleEdit);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unbinds only if the connection callback has not already done so.
        if (mPlayerConnection != null) {
            mPlayerConnection.unbind();
            mPlayerConnection = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this dialog's own editor request is handled; other request codes are ignored.
        if (requestCode == REQUEST_CODE_NEW_PLAYLIST) {
            // An OK result with data passes the editor's playlist on. Any other outcome reports a
            // cancel and closes this dialog as well.
            if(resultCode == Activity.RESULT_OK && data != null) {
                onResult((Playlist)data.getParcelableExtra("playlist"));
            } else {
                onResult(null);
            }
        }
    }
}
