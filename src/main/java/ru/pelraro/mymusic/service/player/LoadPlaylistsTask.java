package ru.pelraro.mymusic.service.player;

import android.os.AsyncTask;

import java.util.Collection;

import ru.pelraro.mymusic.api.model.Playlist;

class LoadPlaylistsTask extends AsyncTask {
    final PlayerController service;

    LoadPlaylistsTask(PlayerController service) {
        super();
        this.service = service;
    }

    /**
     * <p/>
     * Возвращает все плейлисты из базы данных.
     *
     * @param objects аргументы.
     * @return плейлисты.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return loadAll((Void[]) objects);
    }

    /**
     * <p/>
     * Метод вызывается после завершения загрузки плейлистов.
     *
     * @param o плейлисты.
     */
    @Override
    protected void onPostExecute(Object o) {
        applyLoaded((Collection) o);
    }

    /**
     * <p/>
     * Загружает весь список плейлистов из базы данных.
     *
     * @param params аргументы.
     * @return плейлисты.
     */
    protected Collection loadAll(Void... params) {
        return Playlist.TABLE.getAllOrdered();
    }

    /**
     * <p/>
     * Копирует загруженные плейлисты в список плейлистов службы.
     *
     * @param result загруженные плейлисты.
     */
    protected void applyLoaded(Collection result) {
        super.onPostExecute(result);

        // Applies only while userInfoTask is set. Clearing it here makes any later delivery return
        // early.
        if (service.userInfoTask == null)
            return;

        service.userInfoTask = null;
        service.playlists.clear();
        service.playlists.addAll(result);
        service.mode = result.size();

        for (Object aResult : result) {
            Playlist p = (Playlist) aResult;
            if (p.isDefault && p.isOwnedByMe()) {
                service.currentPlaylist = p;
                break;
            }
        }

        // The list was already copied, so removals here affect only result, not service.playlists.
        // The change flags are still set.
        service.primaryRequest.filterPlaylists(result);
        service.secondaryRequest.filterPlaylists(result);
        service.dispatch(RefreshEvent.LOADING_COMPLETE);
        // A network refresh follows every applied database load, in non-appending mode.
        service.refreshPlaylists(false);
    }
}
