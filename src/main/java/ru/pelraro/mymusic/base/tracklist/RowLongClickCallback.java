package ru.pelraro.mymusic.base.tracklist;

import android.view.View;

/**
 * Callback for a long press on a row of the track list.
 */
public interface RowLongClickCallback {

    /**
     * Вызывается при долгом нажатии на строку.
     *
     * @param v нажатая вью
     */
    void onRowLongClick(View v);

}
