/*
 * Toggles the soft keyboard when run; flags 2 and 1 are SHOW_FORCED and HIDE_IMPLICIT_ONLY.
 * FriendListFragment posts it after restoring a search query.
 */
package ru.pelraro.mymusic.screen.followers;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final FriendListFragment fragment;

    ShowKeyboardRunnable(FriendListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager)this.fragment.getActivity().getSystemService("input_method");
        inputManager.toggleSoftInput(2, 1);
    }
}
