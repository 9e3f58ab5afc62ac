/*
 * Hides the keyboard for the fragment's search view when run; FriendListFragment posts it when a
 * saved focus flag is restored.
 */
package ru.pelraro.mymusic.screen.followers;

import ru.pelraro.mymusic.utils.UiUtils;

class HideKeyboardRunnable implements Runnable {

    final FriendListFragment fragment;

    HideKeyboardRunnable(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        UiUtils.hideKeyboard(this.fragment.searchView);
    }
}
