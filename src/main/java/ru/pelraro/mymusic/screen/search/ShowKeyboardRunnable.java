/*
 * Runnable that opens the soft keyboard for the activity's search field when it runs.
 */
package ru.pelraro.mymusic.screen.search;

import ru.pelraro.mymusic.utils.UiUtils;

class ShowKeyboardRunnable implements Runnable {
  final MusicSearchActivity activity;

  ShowKeyboardRunnable(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    UiUtils.showKeyboard(activity.searchField);
  }
}
