package ru.pelraro.mymusic.api.request.audio;

/**
 * Описание статусов возвращённых в {@link AudioImportProcessRequest}.
 * <p><b>nothing</b> null or invalid</p>
 * */
public enum ImportStatus {
    nothing,
    pending,
    progress,
    done;

    /**
     * Cached because values() returns a new array on every call.
     */
    public static final ImportStatus[] VALUES = values();
}
