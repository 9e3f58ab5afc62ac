package ru.pelraro.mymusic.screen.main;

/**
 * Интерфейс для обработки движения панели плеера
 */
public interface PlayerPanelListener {

    /**
     * Called once per movement, before the first onPlayerPanelSlide.
     */
    void onPlayerPanelSlideBegin();

    void onPlayerPanelSlide(float slideOffset);

    /**
     * False for both collapsed and hidden panels.
     */
    void onPlayerPanelStateChanged(boolean isExpanded);

}
