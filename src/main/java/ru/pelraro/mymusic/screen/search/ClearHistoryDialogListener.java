/*
 * Dialog click handler that wipes the stored search history, hides the clear-history menu item,
 * shows the history panel and refreshes suggestions with a null filter.
 */
package ru.pelraro.mymusic.screen.search;

import android.content.DialogInterface;

import ru.pelraro.mymusic.base.AppPreferences;

class ClearHistoryDialogListener implements DialogInterface.OnClickListener {
  final MusicSearchActivity activity;

  ClearHistoryDialogListener(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppPreferences.clearSearchHistory();
    activity.clearHistoryItem.setVisible(false);
    activity.historyPanel.setPanelVisible(true, true);
    activity.refreshSuggestions(null);
  }
}
