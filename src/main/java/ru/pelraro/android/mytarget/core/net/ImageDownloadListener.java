/*
 * Finishes a single ImageDownloader request. It copies the loaded bitmap into the task's image,
 * shows it in the target view if that view still exists, and removes the task from the
 * downloader's list.
 */
package ru.pelraro.android.mytarget.core.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import ru.pelraro.android.mytarget.core.ui.views.CacheImageView;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

class ImageDownloadListener implements ImageLoader.LoaderListener
{
    final ImageDownloader downloader;
    final WeakReference<ImageView> destination;
    final ImageData image;
    final ImageDownloader.DownloadTask downloadTask;

    ImageDownloadListener(ImageDownloader downloader, WeakReference<ImageView> imageViewWeakReference, ImageData image, ImageDownloader.DownloadTask downloadTask)
    {
        this.downloader = downloader;
        this.destination = imageViewWeakReference;
        this.image = image;
        this.downloadTask = downloadTask;
    }

    @Override
    public void onComplete()
    {
        // The weak reference may already be cleared. The bitmap is still stored and the task still
        // removed.
        ImageView imageView = destination.get();
        Bitmap bitmap = image.getBitmap();
        downloadTask.image.setBitmap(bitmap);
        // A CacheImageView goes through its own two-argument setImageBitmap with true; any other
        // ImageView uses the standard setter.
        if (imageView instanceof CacheImageView)
        {
            ((CacheImageView) imageView).setImageBitmap(bitmap, true);
        }
        else if (imageView != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        // DownloadTask does not override equals, so this removes that exact task object.
        downloader.taskList.remove(downloadTask);
    }
}
