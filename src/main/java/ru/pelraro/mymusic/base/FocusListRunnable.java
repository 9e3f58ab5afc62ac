/*
 * Runnable posted by ListStateFragment right after it finds its views, telling the fragment's
 * RecyclerView that it is available to take focus.
 */
package ru.pelraro.mymusic.base;

class FocusListRunnable implements Runnable {

    final ListStateFragment fragment;

    FocusListRunnable(ListStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recyclerView.focusableViewAvailable(fragment.recyclerView);
    }
}
