/*
 * Base dialog for editing a playlist's tags. It fills a TagsView with the full tag list and the
 * selected tags, and keeps selectedTags in step with selection changes. Subclasses supply the
 * buttons and their actions through configureDialog. Both lists come from the arguments on first
 * creation and from the saved state afterwards, under the same two keys.
 */
package ru.pelraro.mymusic.screen.collection;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.screen.music.TagsView;
import ru.pelraro.mymusic.screen.music.TracksCollectionCallback;

public abstract class ModifyTagsDialogFragment extends LifeCycleFragment implements TracksCollectionCallback {
    public static final String SELECTED_TAGS_KEY = "selected_tags";
    public static final String TAGS_KEY = "tags";
    protected TagsView tagsView;
    protected ArrayList tags;
    protected ArrayList selectedTags;

    public ModifyTagsDialogFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so its fields outlive the
        // dialog's views.
        this.setRetainInstance(true);
    }

    @Override
    @android.support.annotation.NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ViewGroup content = (ViewGroup)LayoutInflater.from(this.getActivity()).inflate(R.layout.fr_modify_tags_dialog, (ViewGroup)null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this.getActivity());
        // The layout's first child must be the TagsView, or the cast throws.
        tagsView = (TagsView)content.getChildAt(0);
        tagsView.setSelectionChangedListener(this);
        Bundle extras;
        // When there is no saved state, the arguments are required, because getArguments is read
        // without a null check.
        if(savedInstanceState != null) {
            tags = savedInstanceState.getParcelableArrayList("tags");
            selectedTags = savedInstanceState.getParcelableArrayList("selected_tags");
        } else {
            extras = this.getArguments();
            tags = extras.getParcelableArrayList("tags");
            selectedTags = extras.getParcelableArrayList("selected_tags");
        }
        // Filling the view is posted to the view's queue, so it runs later than this method rather
        // than during dialog creation.
        tagsView.post(new TagViewSetupRunnable(this));
        builder.setView(content);
        configureDialog(builder);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are read back from the view, not from the fields. Nothing is saved if the
        // dialog view was never built.
        if(tagsView != null) {
            outState.putParcelableArrayList("tags", tagsView.getTags());
            outState.putParcelableArrayList("selected_tags", new ArrayList(tagsView.getSelectedTags()));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @android.support.annotation.Nullable final ViewGroup container, @android.support.annotation.Nullable final Bundle savedInstanceState) {
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemsChanged(final Collection items) {
        // A copy is stored, so later changes to the view's collection do not change selectedTags.
        selectedTags = new ArrayList(items);
    }

    protected abstract void configureDialog(android.support.v7.app.AlertDialog.Builder dialogBuilder);
}
