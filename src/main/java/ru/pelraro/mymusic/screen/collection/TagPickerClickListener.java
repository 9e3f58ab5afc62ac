/*
 * Click handler that opens a new tags dialog, passing it the owner's full tag list and the
 * playlist's current tags as arguments.
 */
package ru.pelraro.mymusic.screen.collection;

import android.os.Bundle;
import android.view.View;

import ru.pelraro.mymusic.base.LifeCycleFragment;

class TagPickerClickListener implements View.OnClickListener {
	final PlaylistEditFragment owner;
	TagPickerClickListener(PlaylistEditFragment owner) { this.owner = owner; }

	@Override
	public void onClick(View v) {
		LifeCycleFragment dialog = new TagsDialogFragment();
		Bundle args = new Bundle();

		args.putParcelableArrayList("tags", owner.allTags);
		args.putParcelableArrayList("selected_tags", owner.playlist.tags);

		dialog.setArguments(args);
		// Making the owner the target fragment with request code 401 lets it recognise the
		// dialog's result when it comes back.
		dialog.setTargetFragment(owner, 401);
		dialog.show(owner.getFragmentManager(), TagsDialogFragment.class.getName());
	}
}
