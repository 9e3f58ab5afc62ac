/*
 * Closes the full-size image screen by finishing its activity when the bound view is clicked.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BigImageActivity activity;

    CloseClickListener(BigImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
