/*
 * Suggestion list click handler that copies the tapped row's text into the search field, searches
 * for it, then moves focus to the results and hides the keyboard.
 */
package ru.pelraro.mymusic.screen.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.BaseItemClickListener;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.UiUtils;

class SuggestionItemClickListener extends BaseItemClickListener {
  final MusicSearchActivity activity;

  SuggestionItemClickListener(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClicked(AdapterView parent, View view, int position, long id) {
    View itemView = view.findViewById(R.id.text_item);
    // Rows without a text_item view are ignored, so nothing is searched for them.
    if (null != itemView) {
      String query = ((TextView) itemView).getText().toString();
      activity.searchField.setText(query);
      activity.performSearch(query);

      activity.searchField.clearFocus();
      activity.resultsView.requestFocus();
      UiUtils.hideKeyboard(activity.searchField);
    }
  }
}
