/*
 * Activity showing one track list chosen by an integer method code in its intent. Static start
 * helpers put the method, screen name and other extras into an intent; onCreate reads the method
 * back to pick the title and the fragment class, and passes all intent extras on to showContent.
 * Local search uses LocalSearchTracksFragment, recommendations use StaticTrackListFragment, and
 * the other methods use SimpleTrackListFragment, which maps the same codes to API requests.
 */
package ru.pelraro.mymusic.screen.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.TrackListType;
import ru.pelraro.mymusic.base.StaticTrackListFragment;
import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.service.player.PlaylistTrack;
import ru.pelraro.mymusic.utils.AppUtils;

public class SimpleTrackListActivity extends MainActivityBase {

  /**
   * Intent extra key built by AppUtils.getPrefKey from a class and a suffix, like the keys below.
   */
  public static final String EXTRA_MID = AppUtils.getPrefKey(SimpleTrackListActivity.class, "mid");

  public static final String EXTRA_NAME = AppUtils.getPrefKey(SimpleTrackListActivity.class, "name");

  /**
   * Built from SimpleTrackListFragment's class rather than this activity's;
   * LocalSearchTracksFragment reads it from its arguments.
   */
  public static final String EXTRA_QUERY = AppUtils.getPrefKey(SimpleTrackListFragment.class, "query");

  public static final String EXTRA_METHOD = AppUtils.getPrefKey(SimpleTrackListActivity.class, "method");

  public static final String EXTRA_EMPTY_TEXT = AppUtils.getPrefKey(SimpleTrackListActivity.class, "empty_text");

  public static final String EXTRA_SCREEN_NAME = AppUtils.getPrefKey(SimpleTrackListActivity.class, "screen_name");

  public static final String EXTRA_TRACKS = AppUtils.getPrefKey(SimpleTrackListActivity.class, "tracks");

  public static void startSimilarTracks(Context context, String mid, String name) {
    Intent intent = new Intent(context, SimpleTrackListActivity.class);
    intent.putExtra(EXTRA_MID, mid);
    intent.putExtra(EXTRA_NAME, name);
    intent.putExtra(EXTRA_METHOD, METHOD_SIMILAR);
    // Stored as an int resource id; SimpleTrackListFragment reads it with getInt and 0 means none.
    intent.putExtra(EXTRA_EMPTY_TEXT, R.string.similar_tracks_empty_message);
    intent.putExtra(EXTRA_SCREEN_NAME, "Похожие треки");
    context.startActivity(intent);
  }

  /**
   * Passes the tracks as a parcelable list extra; StaticTrackListFragment is chosen for this
   * method in onCreate.
   */
  public static void startRecommendations(Context context, ArrayList<PlaylistTrack> recommendations) {
    Intent intent = new Intent(context, SimpleTrackListActivity.class);
    intent.putExtra(EXTRA_METHOD, METHOD_RECOMMENDATIONS);
    intent.putExtra(EXTRA_EMPTY_TEXT, R.string.toast_empty_recommendations);
    intent.putExtra(EXTRA_SCREEN_NAME, "Рекомендации. Кластер. Треки");
    intent.putParcelableArrayListExtra(EXTRA_TRACKS, recommendations);
    context.startActivity(intent);
  }

  public static void startLocalSearch(Context context, String query) {
    Intent intent = new Intent(context, SimpleTrackListActivity.class);
    intent.putExtra(EXTRA_QUERY, query);
    intent.putExtra(EXTRA_METHOD, METHOD_LOCAL_SEARCH);
    intent.putExtra(EXTRA_SCREEN_NAME, "Локальный поиск");
    context.startActivity(intent);
  }

  /**
   * Method codes start at 1, so 0, getIntExtra's default for a missing extra, matches none of
   * them.
   */
  public static final int METHOD_SIMILAR = 1;

  public static final int METHOD_MY_FAVORITES = 2;

  public static final int METHOD_MY_RECENT = 3;

  public static final int METHOD_RECENTLY_ADDED = 4;

  public static final int METHOD_FRIENDS_FAVORITES = 5;

  public static final int METHOD_LOCAL_SEARCH = 6;

  public static final int METHOD_RECOMMENDATIONS = 7;

  /**
   * Only the four listed types set a method and screen name; any other type starts the activity
   * with neither.
   */
  public static void startByType(Context context, TrackListType type) {
    Intent intent = new Intent(context, SimpleTrackListActivity.class);
    switch (type) {
      case MY_FAVORITES:
        intent.putExtra(EXTRA_METHOD, METHOD_MY_FAVORITES);
        intent.putExtra(EXTRA_SCREEN_NAME, "Популярные треки");
        break;
      case MY_RECENT:
        intent.putExtra(EXTRA_METHOD, METHOD_MY_RECENT);
        intent.putExtra(EXTRA_SCREEN_NAME, "Недавно прослушанные");
        break;
      case RECENTLY_ADDED:
        intent.putExtra(EXTRA_METHOD, METHOD_RECENTLY_ADDED);
        intent.putExtra(EXTRA_SCREEN_NAME, "Недавно добавленные");
        break;
      case FRIENDS_FAVORITES:
        intent.putExtra(EXTRA_METHOD, METHOD_FRIENDS_FAVORITES);
        intent.putExtra(EXTRA_SCREEN_NAME, "Популярные у друзей");
    }
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Class clazz = SimpleTrackListFragment.class;
    // Example: startLocalSearch with query rock gives method 6, a title formatted with rock and
    // LocalSearchTracksFragment; an unknown code keeps the default title and
    // SimpleTrackListFragment.
    switch (getIntent().getIntExtra(EXTRA_METHOD, 0)) {
      case METHOD_SIMILAR:
        String name = getIntent().getStringExtra(EXTRA_NAME);
        // A missing name formats as an empty string instead of null.
        setTitle(getString(R.string.similar_tracks_title, (name == null) ? "" : name));
        break;
      case METHOD_MY_FAVORITES:
        setTitle(R.string.my_profile_tracks_filter_favorite);
        break;
      case METHOD_MY_RECENT:
        setTitle(R.string.my_profile_tracks_filter_recent);
        break;
      case METHOD_RECENTLY_ADDED:
        setTitle(R.string.my_profile_tracks_filter_recently_added);
        break;
      case METHOD_FRIENDS_FAVORITES:
        setTitle(R.string.my_profile_tracks_filter_friends_favorite);
        break;
      case METHOD_LOCAL_SEARCH:
        String query = getIntent().getStringExtra(EXTRA_QUERY);
        setTitle(getString(R.string.local_search_tracks_activity_title, (query == null) ? "" : query));
        clazz = LocalSearchTracksFragment.class;
        break;
      case METHOD_RECOMMENDATIONS:
        setTitle(R.string.recommendation_title);
        clazz = StaticTrackListFragment.class;
        break;
    }
    // Every intent extra, not only the method, is passed on with the chosen fragment class.
    showContent(true, clazz, getIntent().getExtras());
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public String getScreenName() {
    String name = getIntent().getStringExtra(EXTRA_SCREEN_NAME);
    // Without a screen name extra, as after startByType with an unlisted type, the name falls back
    // to the same one startSimilarTracks sets.
    return TextUtils.isEmpty(name) ? "Похожие треки" : name;
  }
}
