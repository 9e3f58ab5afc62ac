/*
 * Runnable that clears the radio button of one row view. ItemClickListener posts it so the create
 * row's check mark is undone after the tap.
 */
package ru.pelraro.mymusic.base;

import android.view.View;

final class UncheckRunnable implements Runnable {
    private final View view;

    private UncheckRunnable(View view) {
        this.view = view;
    }

    public static Runnable of(View view) {
        return new UncheckRunnable(view);
    }

    @Override
    public void run() {
        ItemClickListener.uncheckItem(view);
    }
}
