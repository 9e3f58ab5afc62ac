package ru.pelraro.mymusic.base.tracklist;

import java.util.List;

import ru.pelraro.mymusic.service.player.PlayerController2;

/**
 * Интерфейс команды запуска воспроизведения треков.
 */
public interface PlayAction {

    /**
     * Запускает воспроизведение списка треков с заданной позиции.
     *
     * @param player контроллер текущей службы
     * @param trackIndex индекс трека в списке
     * @param tracks список треков
     */
    void playTracks(PlayerController2 player, int trackIndex, List tracks);
}
