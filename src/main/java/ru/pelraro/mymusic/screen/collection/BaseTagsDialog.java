/*
 * Shows a tag picker dialog built around a TagsView. The full tag list and the preselected tags
 * come from saved state if there is any, and otherwise from the fragment arguments. Both lists are
 * handed to the view in a posted runnable. Subclasses add a title, buttons and similar features
 * through addCustomFeatures before the dialog is built. Selection changes reported by the view
 * replace mSelectedTags. On save, the view's current tags and selection are written back under the
 * same keys, so a recreated dialog picks up where it left off.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.screen.music.TagsView;

public abstract class BaseTagsDialog
        extends BaseDialogFragment
        implements TagsView.OnSelectionChangedListener
{
    /**
     * Bundle key shared by the fragment arguments and the saved instance state for the full tag
     * list.
     */
    public final static String      EXTRA_TAGS = "tags";
    /**
     * Bundle key shared by the arguments and the saved state for the currently selected tags.
     */
    public final static String      EXTRA_SELECTED_TAGS = "selected_tags";

    protected TagsView mTagsView;
    /**
     * Raw lists filled from parcelable array lists, so their elements are Parcelable.
     */
    protected ArrayList             mTags;
    protected ArrayList             mSelectedTags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this fragment instance, and its fields, across configuration changes.
        setRetainInstance(true);
    }

    @Override @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup       root = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.dialog_modify_tags, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The TagsView must be the first child of the inflated layout, or this cast fails.
        mTagsView =  (TagsView)root.getChildAt(0);
        mTagsView.setSelectionChangedListener(this);

        // Saved state takes priority over the arguments, so a restored dialog shows the user's
        // last selection rather than the initial one.
        if (savedInstanceState != null) {
            mTags = savedInstanceState.getParcelableArrayList(EXTRA_TAGS);
            mSelectedTags = savedInstanceState.getParcelableArrayList(EXTRA_SELECTED_TAGS);
        } else {
            mTags = getArguments().getParcelableArrayList(EXTRA_TAGS);
            mSelectedTags = getArguments().getParcelableArrayList(EXTRA_SELECTED_TAGS);
        }
        // Deferred with post so the tags are applied on a later pass of the UI message queue,
        // after dialog creation has finished.
        mTagsView.post(new Runnable() {
            @Override
            public void run() {
                mTagsView.setGravity(Gravity.CENTER);
                mTagsView.setTags(mTags);
                // A null or empty selection is skipped, which leaves the view's own default
                // selection in place.
                if(mSelectedTags != null && !mSelectedTags.isEmpty()) {
                    mTagsView.setSelectedTags(mSelectedTags);
                }
                mTagsView.setVisibility(View.VISIBLE);
            }
        });

        builder.setView(root);

        addCustomFeatures(builder);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved if the dialog view was never created, so a recreated dialog falls back
        // to its arguments.
        if(mTagsView != null) {
            outState.putParcelableArrayList(EXTRA_TAGS, mTagsView.getTags());
            // Wrapped in a new ArrayList because putParcelableArrayList takes an ArrayList.
            outState.putParcelableArrayList(EXTRA_SELECTED_TAGS, new ArrayList(mTagsView.getSelectedTags()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Lets a tap outside the dialog dismiss it. getDialog is usable here because
        // DialogFragment builds the dialog before onCreateView runs.
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Subclass hook, called after the custom view is set and just before the dialog is created.
     */
    protected abstract void addCustomFeatures(AlertDialog.Builder builder);

    @Override
    public void onGenreSelectionChanged(Collection genres) {
        // Stores a new list built from the reported selection, not the collection itself.
        mSelectedTags = new ArrayList<>(genres);
    }
}
