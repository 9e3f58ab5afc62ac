/*
 * Opens the soft keyboard on the new-playlist dialog's title field; NewPlaylistDialogFragment
 * posts it in onResume so it runs once the field is on screen.
 */
package ru.pelraro.mymusic.screen.collection;

import ru.pelraro.mymusic.utils.UiUtils;

class ShowKeyboardRunnable implements Runnable {
    final NewPlaylistDialogFragment fragment;

    ShowKeyboardRunnable(NewPlaylistDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        UiUtils.showKeyboard(fragment.titleInput);
    }
}
