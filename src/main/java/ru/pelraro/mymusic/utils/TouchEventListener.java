package ru.pelraro.mymusic.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives touch events from a TouchInterceptor.
 */
public interface TouchEventListener {

    /**
     * Вызывается при событии касания вида, к которому подключён обработчик.
     *
     * @param view Вид, на котором произошло событие прикосновения
     * @param event Переданное событие
     */
    void handleTouch(View view, MotionEvent event);
}
