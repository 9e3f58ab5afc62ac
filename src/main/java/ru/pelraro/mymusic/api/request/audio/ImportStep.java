package ru.pelraro.mymusic.api.request.audio;

/**
 * Описание шагов этапа импортирования.
 * {@link ImportStep#FAILED} - ошибка.
 * */
public enum ImportStep {
    CREATE,
    PROCESS,
    /**
     * Also returned when the import reply is unreadable or has an unknown value.
     */
    FAILED
}
