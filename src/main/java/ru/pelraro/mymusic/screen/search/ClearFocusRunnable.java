/*
 * Runnable that moves focus from the search field to the results view, then hides the soft
 * keyboard.
 */
package ru.pelraro.mymusic.screen.search;

import ru.pelraro.mymusic.utils.UiUtils;

class ClearFocusRunnable implements Runnable {
  final MusicSearchActivity activity;

  ClearFocusRunnable(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.searchField.clearFocus();
    activity.resultsView.requestFocus();
    UiUtils.hideKeyboard(activity.searchField);
  }
}
