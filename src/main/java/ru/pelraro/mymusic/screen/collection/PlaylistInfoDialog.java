/*
 * Shows a read-only dialog with a playlist's description and tags and a Close button. The text is
 * read from the arguments in onCreate and replaced with resource placeholders when missing or
 * empty. onCreateDialog applies it to the inflated layout, and an argument flag hides the tags
 * block.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.utils.MwUtils;

public class PlaylistInfoDialog extends BaseDialogFragment {

    public static final String EXTRA_INFO = "info";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_HIDE_TAGS = "hide_tags";

    private String mInfo;
    private String mTags;
    private boolean mHideTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Requires arguments: the dialog must be given a Bundle before it is shown.
        mInfo = args.getString(EXTRA_INFO);
        // A null and an empty description both fall back to the placeholder text.
        if(TextUtils.isEmpty(mInfo)) {
            mInfo = getActivity().getResources().getString(R.string.no_playlist_info);
        }
        mTags = args.getString(EXTRA_TAGS);
        if(TextUtils.isEmpty(mTags)) {
            mTags = getActivity().getResources().getString(R.string.no_playlist_tags);
        }
        // A missing key reads as false, so tags are shown by default.
        mHideTags = args.getBoolean(EXTRA_HIDE_TAGS);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets a tap outside the dialog close it.
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.general_information);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_playlist_info, null);

        ((TextView) MwUtils.findViewById(view, R.id.playlist_info)).setText(mInfo);
        TextView tags = ((TextView) MwUtils.findViewById(view, R.id.playlist_tags));
        // Hides both the tags value and its heading; GONE also removes the space they would take
        // up.
        if(mHideTags) {
            tags.setVisibility(View.GONE);
            view.findViewById(R.id.tags_title).setVisibility(View.GONE);
        } else {
            tags.setText(mTags);
        }

        builder.setView(view);

        // With a null listener, AlertDialog's default handling simply dismisses the dialog on
        // Close.
        builder.setNegativeButton(R.string.close, null);

        return builder.create();
    }
}
