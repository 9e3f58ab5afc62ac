/*
 * Shows a read-only dialog with a playlist's description and tags, taken from the fragment
 * arguments, and a single close button. Empty values are replaced by fixed placeholder strings.
 * The tags row can also be hidden completely.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppUtils;

public class PlaylistInfoDialogFragment extends LifeCycleFragment {
    public static final String INFO_KEY = "info";
    public static final String TAGS_KEY = "tags";
    public static final String HIDE_TAGS_KEY = "hide_tags";
    private String info;
    private String tags;
    private boolean hideTags;

    public PlaylistInfoDialogFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation, because they are read without a null check.
        Bundle args = this.getArguments();
        this.info = args.getString("info");
        // TextUtils.isEmpty treats null and "" alike, so a missing description also gets the
        // placeholder text.
        if(TextUtils.isEmpty(this.info)) {
            this.info = this.getActivity().getResources().getString(R.string.no_playlist_description);
        }

        this.tags = args.getString("tags");
        if(TextUtils.isEmpty(this.tags)) {
            this.tags = this.getActivity().getResources().getString(R.string.no_playlist_tags);
        }

        // A missing flag reads as false, so tags are shown by default.
        this.hideTags = args.getBoolean("hide_tags");
    }

    @Override
    @android.support.annotation.Nullable
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A touch outside the dialog cancels it.
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @android.support.annotation.NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.getActivity());
        builder.setTitle(R.string.playlist_detailed_title);
        View content = LayoutInflater.from(this.getActivity()).inflate(R.layout.fr_playlist_info_dialog, (ViewGroup)null);
        ((TextView)AppUtils.findOptionalView(content, R.id.text_info)).setText(info);
        TextView textView = (TextView)AppUtils.findOptionalView(content, R.id.text_tags);
        // The tags text and its caption are both set to GONE, so they take no space. The
        // placeholder tags text is then never shown.
        if(hideTags) {
            textView.setVisibility(8);
            content.findViewById(R.id.text_tags_caption).setVisibility(8);
        } else {
            textView.setText(this.tags);
        }

        builder.setView(content);
        // The close button has no listener, so pressing it only dismisses the dialog.
        builder.setNegativeButton(R.string.playlist_detailed_close, null);
        return builder.create();
    }
}
