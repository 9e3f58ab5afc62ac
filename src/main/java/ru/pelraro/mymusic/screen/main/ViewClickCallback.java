/*
 * Callback interface that reports a click on a given view.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

interface ViewClickCallback {
    void onViewClick(View view);
}
