/*
 * Set as the end action when the first animated row was already visible; it re-enables the owner's
 * ListView.
 */
package ru.pelraro.mymusic.utils;

class EnableListRunnable implements Runnable {

    final AnimatorPreDrawListener owner;

    EnableListRunnable(AnimatorPreDrawListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listView.setEnabled(true);
    }
}
