/*
 * Positive-button handler for PlaylistDeleteDialog. Its onClick reads the fragment's paid, mid and
 * flurryScreen fields, which the fragment's onCreate sets, and passes them with the fragment's
 * context and fragment manager to AppUtils.downloadTrack.
 */
package ru.pelraro.mymusic.base;

import android.content.DialogInterface;

import ru.pelraro.mymusic.utils.AppUtils;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PlaylistDeleteDialog fragment;

    ConfirmClickListener(PlaylistDeleteDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.downloadTrack(fragment.getContext(), fragment.getFragmentManager(), fragment.paid, fragment.mid, fragment.flurryScreen);
    }
}
