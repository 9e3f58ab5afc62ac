package ru.pelraro.mymusic.screen.music;

/**
 * The newer "my music" playlist screen that FilterSpinnerHeader and FragmentRefresher serve; the
 * first commit lacks it, so it holds only what they use: the spinner's filter index (all, my,
 * alien) and applyFilter, which shows the playlists of that filter.
 */
abstract class MusicFragment extends PlaylistGridFragment {
    int filterIndex;

    abstract void applyFilter(boolean dataSetChanged);
}
