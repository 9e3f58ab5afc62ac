package ru.pelraro.mymusic.api.request.audio;

/**
 * State of the import of tracks from another service: whether an import task exists, its status,
 * and how many of the total tracks are imported.
 */
public class AudioImportResult {
    public final boolean enabled;
    public final ImportStatus status;
    public final int count;
    public final int total;

    public AudioImportResult(boolean enabled, ImportStatus status, int count, int total) {
        this.enabled = enabled;
        this.status = status;
        this.count = count;
        this.total = total;
    }
}
