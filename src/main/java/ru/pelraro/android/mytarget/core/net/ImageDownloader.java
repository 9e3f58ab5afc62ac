/*
 * Process-wide singleton that loads a single image into an ImageView. Each request gets its own
 * ImageLoader and a DownloadTask that stays in taskList until ImageDownloadListener removes it.
 * The view is held only through a WeakReference, so a pending download does not keep it alive.
 */
package ru.pelraro.android.mytarget.core.net;

import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class ImageDownloader
{
    private static ImageDownloader instance;
    List<DownloadTask> taskList = new ArrayList<DownloadTask>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageDownloader();
        }
        return instance;
    }

    private ImageDownloader()
    {
    }

    public void loadImage(ImageData image, final ImageView destination)
    {
        final ImageLoader imageLoader = new ImageLoader();

        final WeakReference<ImageView> imageViewWeakReference = new WeakReference<ImageView>(destination);
        final DownloadTask task = new DownloadTask(image, imageLoader, imageViewWeakReference);
        imageLoader.setListener(new ImageDownloadListener(this, imageViewWeakReference, image, task));
        // The task is listed before loading starts because completion can happen synchronously,
        // for example when the url is empty. The listener's removal then still finds it.
        taskList.add(task);
        // The view supplies the Context for loading, so nothing is started when the view is null
        // or already collected.
        if (imageViewWeakReference.get() != null)
        {
            imageLoader.loadImage(image, imageViewWeakReference.get().getContext());
        }
    }

    /**
     * Bundles a request's image, its loader and the weak view reference. The image field is read
     * by ImageDownloadListener.
     */
    public static class DownloadTask
    {
        ImageData image;
        private ImageLoader loader;
        private WeakReference<ImageView> destination;

        public DownloadTask(ImageData image, ImageLoader loader, WeakReference<ImageView> imageViewWeakReference)
        {
            this.image = image;
            this.loader = loader;
            this.destination = imageViewWeakReference;
        }
    }
}
