/*
 * Adapts a MusicFragment to the swipe-to-refresh listener interface: create wraps the fragment,
 * and each swipe gesture calls the fragment's refresh().
 */
package ru.pelraro.mymusic.screen.music;

import android.support.v4.widget.SwipeRefreshLayout;

final class FragmentRefresher implements SwipeRefreshLayout.OnRefreshListener {
  private final MusicFragment fragment;

  private FragmentRefresher(MusicFragment fragment) {
    this.fragment = fragment;
  }

  private static SwipeRefreshLayout.OnRefreshListener wrapFragment(final MusicFragment fragment) {
    return new FragmentRefresher(fragment);
  }

  @Override public void onRefresh() {
    fragment.refresh();
  }

  public static SwipeRefreshLayout.OnRefreshListener create(MusicFragment fragment) {
    return wrapFragment(fragment);
  }
}
