/*
 * OK button of the tag dialog. If more than MAX_TAGS tags are selected, it shows a long toast and
 * keeps the dialog open. Otherwise it copies the selection into an ArrayList, sends it to the
 * target fragment as RESULT_OK under "selected_tags", where PlaylistEditFragment reads it, and
 * closes the dialog.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;

class TagsDialogOkListener implements View.OnClickListener {
    final TagsDialogFragment fragment;

    TagsDialogOkListener(TagsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.tagsView.getSelectedTags().size() > TagsDialogFragment.MAX_TAGS) {
            Toast.makeText(fragment.getActivity(),
                    R.string.playlist_modify_tags_max, Toast.LENGTH_LONG).show();
        } else {
            // Copied because putParcelableArrayListExtra takes an ArrayList.
            ArrayList extras = new ArrayList<>(fragment.tagsView.getSelectedTags());
            fragment.getTargetFragment().onActivityResult(fragment.getTargetRequestCode(),
                    Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra(
                            "selected_tags", extras));
            fragment.dismiss();
        }
    }
}
