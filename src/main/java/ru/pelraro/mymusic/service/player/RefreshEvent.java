package ru.pelraro.mymusic.service.player;

/**
 * <p/>
 * Статусы обновления плейлистов.
 */
public enum RefreshEvent {
    /**
     * <p/>
     * Загрузка продолжается.
     */
    REFRESH_PROGRESS,

    /**
     * <p/>
     * Загрузка завершена.
     */
    REFRESH_COMPLETE,

    /**
     * <p/>
     * Изменился статус Вконтакте.
     */
    VK_STATUS_CHANGED,

    /**
     * <p/>
     * Изменился статус Одноклассники.
     */
    OK_STATUS_CHANGED,

    /**
     * <p/>
     * Загрузка плейлистов из базы данных завершена.
     */
    LOADING_COMPLETE;
}
