/*
 * Posted after the views are bound; it reports the bound list view as an available focusable view.
 */
package ru.pelraro.mymusic.base;

class FocusRunnable implements Runnable {
    final LegacyListFragment fragment;

    FocusRunnable(LegacyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.listView.focusableViewAvailable(this.fragment.listView);
    }
}
