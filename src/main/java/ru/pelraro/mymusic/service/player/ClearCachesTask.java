package ru.pelraro.mymusic.service.player;

import android.os.AsyncTask;

import ru.pelraro.mymusic.api.model.Playlist;

/**
 * <p/>
 * Асинхронная задача {@link AsyncTask}, удаляющая кэши плейлистов и треков.
 */
class ClearCachesTask extends AsyncTask {
    /**
     * Clearing the in-memory list and the current playlist under the list's monitor keeps them in
     * step; the two tables are deleted afterwards, outside the lock.
     */
    final PlayerController service;


    ClearCachesTask(PlayerController service) {
        super();
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return clearCaches((Void[]) objects);
    }

    /**
     * <p/>
     * Выполняет удаление кэшированных плейлистов и треков. Данная операция
     * выполняется в отдельном потоке.
     *
     * @param params аргументы
     * @return {@code null}; результат не используется
     */
    protected Void clearCaches(Void... params) {
        synchronized (service.playlists) {
            service.playlists.clear();
            service.currentPlaylist = null;
        }

        Playlist.TABLE.deleteAll();
        PlaylistTrack.SCHEMA.deleteAll();

        return null;
    }
}
