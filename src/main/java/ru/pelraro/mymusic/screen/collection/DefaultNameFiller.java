/*
 * Fills the new-playlist dialog's title with a name generated by the player queue once the service
 * connects, and keeps any title the user has already typed. It then unbinds and clears
 * nameProvider, so the dialog's onDestroyView finds nothing left to unbind.
 */
package ru.pelraro.mymusic.screen.collection;

import android.text.TextUtils;

import ru.pelraro.mymusic.service.player.PlayerEventAdapter;
import ru.pelraro.mymusic.utils.UiUtils;

class DefaultNameFiller extends PlayerEventAdapter {
    final NewPlaylistDialogFragment fragment;

    DefaultNameFiller(NewPlaylistDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        if (TextUtils.isEmpty(fragment.titleInput.getText())) {
            String title = fragment.nameProvider.getQueue().createPlaylistName();
            fragment.titleInput.setText(title);
            // Selecting the whole generated name lets the first keystroke replace it.
            fragment.titleInput.setSelection(0, title.length());
            UiUtils.showKeyboard(fragment.titleInput);
        }
        fragment.nameProvider.unbind();
        fragment.nameProvider = null;
    }
}
