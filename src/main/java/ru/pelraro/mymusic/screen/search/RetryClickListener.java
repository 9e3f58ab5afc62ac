/*
 * Click handler whose only action is to call retrySearch on the owning MusicSearchActivity.
 */
package ru.pelraro.mymusic.screen.search;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final MusicSearchActivity activity;

  RetryClickListener(MusicSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.retrySearch();
  }
}
