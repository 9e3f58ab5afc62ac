/*
 * Shows an alert telling the user that a track's file cannot be found. The static show method
 * builds the fragment with arguments and displays it. onCreateDialog then renders an HTML message
 * resource under a fixed title with a single OK button. LostIconImageGetter supplies the inline
 * icon and NoOpTagHandler receives any tags Html does not recognize.
 */
package ru.pelraro.mymusic.screen.startup;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;

public class LostFileDialog extends DialogFragment {

    public static final String TITLE_KEY = "title";
    public static final String ARTIST_KEY = "artist";

    /**
     * The class name serves as the FragmentManager tag. track must be non-null because its fields
     * are read directly.
     */
    public static void show(FragmentManager fragmentManager, MusicTrack track) {

        LostFileDialog dialog = new LostFileDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, track.title);
        args.putString(ARTIST_KEY, track.artist);
        dialog.setArguments(args);
        dialog.show(fragmentManager, LostFileDialog.class.getName());
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String messageWithHtml = getResources().getString(R.string.lost_file_dialog_message);
        LostIconImageGetter imageGetter = new LostIconImageGetter(this);
        // The three-argument Html.fromHtml is deprecated on newer API levels, hence the
        // suppression; img tags in the message are resolved through the image getter.
        @SuppressWarnings("deprecation")
        Spanned messageSpanned = Html.fromHtml(messageWithHtml, imageGetter, new NoOpTagHandler(this));

        // A null button listener means OK only dismisses the dialog.
        return new AlertDialog.Builder(getContext())
                .setTitle("Файл не найден")
                .setMessage(messageSpanned)
                .setPositiveButton(R.string.ok, null)
                .create();
    }


}
