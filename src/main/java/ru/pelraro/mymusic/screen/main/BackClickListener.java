/*
 * Toolbar navigation handler that closes the screen through MainActivityBase.closeScreen;
 * onPostCreate attaches it.
 */
package ru.pelraro.mymusic.screen.main;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MainActivityBase activity;

    BackClickListener(MainActivityBase mainActivityBase) {
        this.activity = mainActivityBase;
    }

    @Override
    public void onClick(View view) {
        activity.closeScreen();
    }
}
