package ru.pelraro.mymusic.utils;

import android.view.View;

/**
 * Gives a track cover view the rounded outline of RoundedOutlines.
 */
public final class TrackCoverOutlineHelper {

    private TrackCoverOutlineHelper() {
    }

    public static void attach(View cover) {
        RoundedOutlines.applyRoundedOutline(cover);
    }
}
