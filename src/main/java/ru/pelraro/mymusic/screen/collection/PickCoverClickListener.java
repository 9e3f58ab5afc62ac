package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.view.View;

/**
 * Lets the user pick an image for the playlist cover; the result comes back to the fragment under
 * REQUEST_PICK_PICTURE, which uploads it.
 */
class PickCoverClickListener implements View.OnClickListener {
    final PlaylistEditFragment owner;

    PickCoverClickListener(PlaylistEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        owner.startActivityForResult(intent, PlaylistEditFragment.REQUEST_PICK_PICTURE);
    }
}
