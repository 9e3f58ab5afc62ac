/*
 * Editor action handler that runs a search when the keyboard's search action fires with non-empty
 * text, then moves focus to the results and hides the keyboard.
 */
package ru.pelraro.mymusic.screen.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ru.pelraro.mymusic.utils.UiUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
  final MusicSearchActivity activity;

  SearchEditorActionListener(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Other actions, and an empty query, do nothing.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      String query = v.getText().toString();
      if (!TextUtils.isEmpty(query)) {
        activity.setSuggestionFilter(null);
        activity.setSuggestionFilter(query);
        activity.performSearch(query);

        activity.searchField.clearFocus();
        activity.resultsView.requestFocus();
        UiUtils.hideKeyboard(activity.searchField);
      }
    }
    // Returning false lets the default editor action handling still run.
    return false;
  }
}
