/*
 * Click handler that empties the search field, shows suggestions, and then returns focus to the
 * field with the soft keyboard open.
 */
package ru.pelraro.mymusic.screen.search;

import android.view.View;

import ru.pelraro.mymusic.utils.UiUtils;

class ClearTextClickListener implements View.OnClickListener {
  final MusicSearchActivity activity;

  ClearTextClickListener(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.searchField.setText("");
    activity.showSuggestions();
    activity.searchField.requestFocus();
    UiUtils.showKeyboard(activity.searchField);
  }
}
