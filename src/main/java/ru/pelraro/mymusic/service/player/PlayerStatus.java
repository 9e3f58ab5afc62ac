package ru.pelraro.mymusic.service.player;

/**
 * <p/>
 * Определяет текущий статус плейлистов Аудио.
 */
public final class PlayerStatus {

    final PlayerController service;

    PlayerStatus(PlayerController service) {
        this.service = service;
    }

    /**
     * <p/>
     * Плейлисты заблокированы.
     *
     * @return {@code true}, если плейлисты заблокированы; {@code false} в
     * противном случае.
     */
    public boolean isLocked() {
        // Follows service.dirty, which RefreshTask sets on RESTART, TRY_AGAIN, FAIL, or when
        // shouldRefresh returns false.
        return service.dirty;
    }

    /**
     * <p/>
     * Плейлисты есть.
     *
     * @return {@code true}, если список плейлистов не пуст; {@code false}, если пуст.
     */
    public boolean hasTracks() {
        return !service.playlists.isEmpty();
    }

    /**
     * <p/>
     * Плейлист находится в состоянии ожидания.
     *
     * @return {@code true}, если плейлист находится в состояние ожидания; {@code false}
     * в обратном случае.
     */
    public boolean isIdle() {
        // A running save task doesn't stop the status from being idle.
        return !service.dirty && service.playlistTask == null
                && service.userInfoTask == null;
    }

    /**
     * <p/>
     * Плейлист занят.
     *
     * @return {@code true}, если плейлист занят; {@code false} в остальных случаях.
     */
    public boolean isBusy() {
        // Covers the list load, the user-info task and the track save.
        return isLoading() || isSaving();
    }

    /**
     * <p/>
     * Плейлист сохраняется.
     *
     * @return {@code true}, если плейлист сохраняется; {@code false}, если нет.
     */
    public boolean isSaving() {
        return service.extraTask != null;
    }

    /**
     * <p/>
     * Плейлист загружается.
     *
     * @return {@code true}, если плейлист загружается; {@code false} в остальных
     * случаях.
     */
    public boolean isLoading() {
        return service.playlistTask != null || service.userInfoTask != null;
    }

}
