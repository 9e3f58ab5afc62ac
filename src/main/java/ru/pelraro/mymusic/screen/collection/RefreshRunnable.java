package ru.pelraro.mymusic.screen.collection;

/**
 * Deferred call to reload() on the fragment, built only through create().
 */
final class RefreshRunnable implements Runnable {
    private final PlaylistTracksFragment fragment;

    private RefreshRunnable(PlaylistTracksFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(PlaylistTracksFragment fragment) {
        return new RefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.reload();
    }
}
