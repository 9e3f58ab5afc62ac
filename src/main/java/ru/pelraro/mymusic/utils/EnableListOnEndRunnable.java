/*
 * Set as the end action when the first animated row is newly shown; it re-enables the owner's
 * ListView.
 */
package ru.pelraro.mymusic.utils;

class EnableListOnEndRunnable implements Runnable {

    final AnimatorPreDrawListener owner;

    EnableListOnEndRunnable(AnimatorPreDrawListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.listView.setEnabled(true);
    }
}
