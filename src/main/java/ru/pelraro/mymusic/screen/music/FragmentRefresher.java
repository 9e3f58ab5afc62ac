package ru.pelraro.mymusic.screen.music;

import android.support.v4.widget.dy;

/**
 * Wraps a fragment so that a() only calls fragment.refresh(). Instances come only from create().
 */
final class FragmentRefresher implements dy {
  private final MusicFragment fragment;

  private FragmentRefresher(MusicFragment fragment) {
    this.fragment = fragment;
  }

  private static dy wrapFragment(final MusicFragment fragment) {
    return new FragmentRefresher(fragment);
  }

  @Override public void a() {
    fragment.refresh();
  }

  public static dy create(MusicFragment fragment) {
    return wrapFragment(fragment);
  }
}
