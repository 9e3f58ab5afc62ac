package ru.pelraro.mymusic.utils;

import android.content.Context;
import android.widget.ImageView;

import com.lanberen.hlplib.task.Priority;
import com.lanberen.hlplib.utils.ImageViewTask;

/**
 * Download cover image for specified url to cache file
 */
public final class CoverImageTask extends ImageViewTask {

    private CoverImageTask(Context context, String url) {
        super(context, 0, 0, url, 0, 0, false, false);
    }

    /**
     * Enqueue this task with lowest priority for downloading specified cover
     */
    public static void getCacheFile(Context context, String url) {
        // A fresh view not attached to any layout here, serving only as the task's target.
        ImageView toReplace = new ImageView(context);

        CoverImageTask task = new CoverImageTask(context, url);
        execute(toReplace, task);
    }

    @Override
    protected Priority getPriority() {
        // Prefetched covers queue behind every other image request.
        return Priority.LOWEST;
    }
}
