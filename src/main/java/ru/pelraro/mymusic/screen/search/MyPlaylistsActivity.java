/*
 * Activity hosting MyPlaylistsFragment for found playlists; it titles itself with the request
 * string from its intent.
 */
package ru.pelraro.mymusic.screen.search;

import android.os.Bundle;
import android.text.TextUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.ExternalTaskActivity;
import ru.pelraro.mymusic.screen.music.MyPlaylistsFragment;

public class MyPlaylistsActivity extends ExternalTaskActivity {

  public static final String EXTRA_REQUEST_STRING = "req_string";

  @Override
  protected Class getTaskClass() {
    return MyPlaylistsFragment.class;
  }

  @Override
  public String getScreenName() {
    return "Найденные плейлисты";
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    String s = getIntent().getStringExtra(EXTRA_REQUEST_STRING);
    // With no or an empty request string the default title stays; otherwise the string is
    // formatted into the playlists title resource.
    if (!TextUtils.isEmpty(s))
      setTitle(getString(R.string.local_search_playlists_activity_title, s));
  }
}
