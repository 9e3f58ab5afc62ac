package ru.pelraro.mymusic.screen.main;

/**
 * Implemented by fragments that react to the main sliding panel. MainActivityBase calls it on
 * every fragment in its manager.
 */
public interface PanelStateListener {
    /**
     * Вызывается для фрагментов, получающих слайд-события. Отличается от SlidePanelListener...(SlideOffset) тем, что
     * он вызывается только один раз в начале события.
     */
    void onPanelReset();

    /**
     * Коллапс/экспанд панели.
     */
    void onPanelExpandedChanged(boolean expanded);
    /**
     * Slide
     */
    void onPanelSlideOffset(float slideOffset);
}
