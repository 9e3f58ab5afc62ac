/*
 * Decodes, masks, compresses, blurs, crops and fades in Android bitmaps, and loads images from
 * local or remote URIs into targets such as ImageView. Decoding first reads only the image bounds,
 * picks a power-of-two sample size limited by the GL maximum texture size, then decodes and can
 * rotate by the recorded orientation. ImageLoadTask drives loading through the SimpleLazyLoadTask
 * hooks. It checks a bitmap memory cache keyed by error image, URL and size, then calls
 * ImageLoader, which decodes local URIs directly or downloads remote ones into a per-URL file
 * under the app cache directory and decodes that. When a refresh is forced, the cached file is
 * shown first as progress and is replaced only if the download yields a new bitmap.
 */
package com.lanberen.hlplib.utils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.lanberen.hlplib.http.downloadfile.DownloadFile;
import com.lanberen.hlplib.http.downloadfile.DownloadFileListener;
import com.lanberen.hlplib.threading.SimpleLazyLoadTask;
import com.lanberen.hlplib.utils.anim.AlphaSatColorMatrixEvaluator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.UUID;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public class GraphicUtils {

    /**
     * Fade-in duration in milliseconds, used by setImageBitmapAnimated.
     */
    public static final int IMAGE_APPEAR_ANIM_TIME = 500;

    /**
     * Cached GL texture limit; zero means it has not been resolved yet, and after any call to
     * getMaxTextureSize it is no longer zero.
     */
    private static int maxTextureSize = 0;

    private GraphicUtils() {
    }

    /**
     * Resolves the limit once and then reuses it. It tries the GLES10 query on the calling thread,
     * then the GL object of the current EGL context, and falls back to 2048 if both leave zero.
     */
    public static int getMaxTextureSize() {
        if (maxTextureSize == 0) {
            final int[] maxTextureSizeArray = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
            maxTextureSize = maxTextureSizeArray[0];

            if (maxTextureSize == 0) {
                final EGL10 egl = (EGL10) EGLContext.getEGL();
                final GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
                gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
                maxTextureSize = maxTextureSizeArray[0];

                if (maxTextureSize == 0) {
                    maxTextureSize = 2048;
                }
            }
        }

        return maxTextureSize;
    }

    /**
     * Calculate best greater or equal {@code decodeSampleSize} for bitmap dimensions to fit {@code reqWidth} and
     * {@code reqHeight}
     *
     * @param width total width of original image
     * @param height total height of original image
     * @param reqWidth desired width for decoded image
     * @param reqHeight desired height for decoded image
     * @return {@code decodeSampleSize}
     */
    public static int calcBitmapSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;

        int maxTextureSize = getMaxTextureSize();

        // A requested size of zero means no bigger than the texture limit, and a negative one
        // means no limit on that side.
        if (reqWidth == 0) {
            reqWidth = maxTextureSize;
        } else if (reqWidth < 0) {
            reqWidth = Integer.MAX_VALUE;
        }

        if (reqHeight == 0) {
            reqHeight = maxTextureSize;
        } else if (reqHeight < 0) {
            reqHeight = Integer.MAX_VALUE;
        }

        // Images that already fit both requested sizes keep sample size 1. The first loop halves
        // until both sides fit the texture limit. The second keeps doubling while both halved
        // sides still reach the requested size. Example: 4000x3000 with a 1000x1000 request and a
        // 2048 limit; the first loop gives 2000x1500 and 2, halving again gives 1000x750, and 750
        // < 1000 stops it. So 2 is returned and the decoded image is 2000x1500.
        if (width > reqWidth || height > reqHeight) {
            while (width > maxTextureSize || height > maxTextureSize) {
                width /= 2;
                height /= 2;
                sampleSize *= 2;
            }

            while (true) {
                width /= 2;
                height /= 2;

                if (width < reqWidth || height < reqHeight) {
                    break;
                }
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * Decodes in two passes: a bounds-only pass fills outWidth and outHeight, which
     * calcBitmapSampleSize turns into inSampleSize for the real decode. A caller's options object
     * is modified in place (inJustDecodeBounds, inSampleSize). Content URIs need a context; file
     * and scheme-less URIs are read by path; any other scheme throws InvalidParameterException.
     * Returns null for a null uri or when BitmapFactory cannot decode the data.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight, @Nullable Options options,
            boolean restoreOrientation) throws IOException {
        Bitmap bitmap = null;
        if (uri != null) {
            if (options == null) {
                options = new Options();
                options.inPreferredConfig = Config.ARGB_8888;
            }

            options.inJustDecodeBounds = true;

            String scheme = uri.getScheme();
            boolean content = ContentResolver.SCHEME_CONTENT.equals(scheme);
            if (content) {
                if (context == null) {
                    throw new InvalidParameterException("Context not provided");
                }
                // The bounds pass opens its own stream; the full decode below opens a second one,
                // since this one is consumed and closed.
                decodeUriContent(context, uri, options);
            } else if (ContentResolver.SCHEME_FILE.equals(scheme) || TextUtils.isEmpty(scheme)) {
                BitmapFactory.decodeFile(uri.getPath(), options);
            } else {
                throw new InvalidParameterException("Unsupported uri scheme: " + uri);
            }

            options.inSampleSize = calcBitmapSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;

            // Degrees passed to postRotate; stays 0 when restoreOrientation is false or no
            // rotation is recorded.
            int orientation = 0;

            if (content) {
                bitmap = decodeUriContent(context, uri, options);
                if (restoreOrientation) {
                    // MediaStore's orientation column holds degrees; a query that throws
                    // SQLiteException or returns no rows leaves orientation at 0.
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver()
                                .query(uri, new String[] {MediaStore.Images.ImageColumns.ORIENTATION}, null, null,
                                        null);
                    } catch (SQLiteException ignored) {
                    }
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                orientation = cursor.getInt(0);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } else {
                bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
                if (restoreOrientation) {
                    ExifInterface exifInterface = new ExifInterface(uri.getPath());
                    // Only the three pure rotation EXIF values are mapped. The default 1, used
                    // when the tag is missing, and every other value leave the bitmap as decoded.
                    switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            orientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            orientation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            orientation = 270;
                            break;
                    }
                }
            }

            // Rotation builds a new filtered bitmap; for 90 and 270 its width and height are
            // swapped.
            if (orientation != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

        }
        return bitmap;
    }

    /**
     * Opens the content stream, decodes it with the given options and closes it even when decoding
     * throws. With bounds-only options the returned bitmap is null. A null stream from the
     * resolver becomes an IOException.
     */
    private static Bitmap decodeUriContent(Context context, Uri uri, Options options) throws IOException {
        Bitmap bitmap;
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Input stream is null");
        }
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            Utils.closeCloseable(inputStream);
        }
        return bitmap;
    }

    /**
     * Treats scheme-less, file and content URIs as local; ImageLoader uses this to decode them
     * directly instead of downloading and caching a copy.
     */
    static boolean isLocalUri(Uri uri) {
        String scheme = uri.getScheme();
        return TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme) ||
                ContentResolver.SCHEME_CONTENT.equals(scheme);
    }

    /**
     * Produces a bitmap the size of the mask. The source is drawn scaled into bounds computed by
     * Utils.calcDimensions, then the mask is drawn with DST_IN. That keeps source pixels only
     * where the mask has alpha, multiplying their alpha by the mask's.
     */
    public static Bitmap maskBitmap(Bitmap source, Bitmap mask) {
        // A missing source becomes a 10x10 bitmap whose pixels start transparent, so the result is
        // fully transparent but still the mask's size.
        if (source == null) {
            source = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
        }

        Bitmap output = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        Rect maskBounds = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        Rect srcBounds = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect dstBounds = Utils.calcDimensions(maskBounds, source.getWidth(), source.getHeight(), true, new Rect());
        canvas.drawBitmap(source, srcBounds, dstBounds, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        canvas.drawBitmap(mask, maskBounds, maskBounds, paint);
        return output;
    }

    public static Bitmap maskBitmap(Context context, Bitmap source, int maskResource) {
        return maskBitmap(source, getResourceBitmap(context, maskResource));
    }

    public static Bitmap maskBitmap(Context context, int sourceResource, int maskResource) {
        return maskBitmap(context, getResourceBitmap(context, sourceResource), maskResource);
    }

    /**
     * Loads url into the view by passing it and a new ImageViewTask2 to ImageViewTask.execute. An
     * animated appearance therefore uses the cross-fade on API 21 and later; width and height also
     * become part of the memory-cache key.
     */
    public static void setImageViewUri(ImageView imageView, int preloaderResId, int errorResId, String url, int width,
            int height, boolean doAnimation, boolean forceUpdate) {
        ImageViewTask.execute(imageView, new ImageViewTask2(imageView.getContext(), preloaderResId, errorResId, url,
                width, height, doAnimation, forceUpdate));
    }

    /**
     * The drawable must be a BitmapDrawable; any other drawable type makes the cast throw
     * ClassCastException.
     */
    public static Bitmap getResourceBitmap(Context context, int resource) {
        BitmapDrawable d = (BitmapDrawable) Utils.getDrawable(context, resource);
        return d.getBitmap();
    }

    /**
     * Always writes JPEG, so alpha is not kept; compressQuality is Bitmap.compress's 0 to 100
     * quality hint. The stream is closed even when compress or flush throws.
     */
    public static void compressBitmapToFile(Bitmap bitmap, File file, int compressQuality) throws IOException {
        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(CompressFormat.JPEG, compressQuality, outStream);
            outStream.flush();
        } finally {
            outStream.close();
        }
    }

    /**
     * With addMissingDirs, the parent directories are created and the image is written to a
     * uniquely named temp file in the same directory, then renamed onto file. The finally block
     * deletes the temp file whenever the rename did not happen. Without the flag, the file is
     * written in place and its directory must already exist.
     */
    public static void compressBitmapToFile(Bitmap bitmap, File file, int compressQuality, boolean addMissingDirs)
            throws IOException {
        if (addMissingDirs) {
            File directory = file.getParentFile();
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    throw new IOException("Error creating directory: " + directory);
                }
            }

            File tempFile = File.createTempFile(UUID.randomUUID().toString(), null, directory);
            try {
                compressBitmapToFile(bitmap, tempFile, compressQuality);
                if (!tempFile.renameTo(file)) {
                    throw new IOException("Can't rename temp mFile");
                }
            } finally {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
        } else {
            compressBitmapToFile(bitmap, file, compressQuality);
        }
    }

    /**
     * Sets bitmap with a fade-in that depends on the API level. From 21 a colour-matrix animation
     * runs on the new drawable; on 19 and 20 the whole view fades from alpha 0 to 1; below 19
     * there is no animation.
     */
    public static void setImageBitmapAnimated(final ImageView view, final Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 21) {
            final BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            view.setImageDrawable(drawable);

            final AlphaSatColorMatrixEvaluator evaluator = new AlphaSatColorMatrixEvaluator();
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(evaluator.getColorMatrix());
            // Animates the filter's colorMatrix property through AlphaSatColorMatrixEvaluator
            // toward the evaluator's matrix.
            ObjectAnimator anim =
                    ObjectAnimator.ofObject(filter, "colorMatrix", evaluator, evaluator.getColorMatrix());
            anim.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Re-applying the filter on each frame makes the drawable redraw with the
                    // matrix the animator just changed.
                    drawable.setColorFilter(filter);
                }
            });
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(IMAGE_APPEAR_ANIM_TIME);
            anim.start();
        } else {
            view.setImageBitmap(bitmap);
            if (Build.VERSION.SDK_INT >= 19) {
                view.setAlpha(0f);
                // ViewPropertyAnimator starts on its own, so no start call is needed here.
                view.animate().alpha(1.f).setDuration(IMAGE_APPEAR_ANIM_TIME)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }

    /**
     * Cross-fades: the view's current image is moved into its background, so it stays visible
     * under the new bitmap while the filter animation runs for duration milliseconds. On end the
     * old background is restored only if the view still shows this drawable; if another image was
     * set meanwhile, this listener leaves the background alone.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    public static void setImageBitmapAnimated2(final ImageView view, final Bitmap bitmap, int duration) {
        final Drawable backupBackgroundDrawable = view.getBackground();
        view.setBackground(view.getDrawable());
        final BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        view.setImageDrawable(drawable);

        AnimatorListener animatorListener = new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            @TargetApi(VERSION_CODES.JELLY_BEAN)
            public void onAnimationEnd(Animator animator) {
                if (view.getDrawable() == drawable) {
                    view.setBackground(backupBackgroundDrawable);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };

        final AlphaSatColorMatrixEvaluator evaluator = new AlphaSatColorMatrixEvaluator();
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(evaluator.getColorMatrix());
        ObjectAnimator anim = ObjectAnimator.ofObject(filter, "colorMatrix", evaluator, evaluator.getColorMatrix());
        anim.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawable.setColorFilter(filter);
            }
        });
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(duration);
        anim.addListener(animatorListener);
        anim.start();
    }

    /**
     * Blurs bitmap in place with RenderScript's intrinsic Gaussian blur on API 17 and later, and
     * does nothing on older versions. ScriptIntrinsicBlur accepts radii above 0 up to 25, and the
     * U8_4 element means four 8-bit channels per pixel, as in ARGB_8888. Each further iteration
     * blurs the previous result again, giving a stronger blur than one pass allows.
     */
    public static void blurBitmap(Context context, Bitmap bitmap, float radius, int iterations) {
        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
            final RenderScript rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, bitmap);
            final Allocation output = Allocation.createTyped(rs, input.getType());
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            script.setRadius(radius);
            script.setInput(input);
            // Between passes the output is copied back into input, which the script keeps reading.
            // The last pass skips that copy, since only output is written to the bitmap.
            for (int i = 0; i < iterations; i++) {
                script.forEach(output);
                if (i < iterations - 1) {
                    input.copy2DRangeFrom(0, 0, bitmap.getWidth(), bitmap.getHeight(), output, 0, 0);
                }
            }
            output.copyTo(bitmap);
            rs.destroy();
        }
    }

    /**
     * Centre-crops to the target aspect ratio, then scales the crop to exactly dstWidth by
     * dstHeight. The cross-multiplied test compares aspect ratios without float division:
     * relatively taller sources lose top and bottom, wider ones lose their sides. Example:
     * 1000x500 into 200x200 takes the else branch, crops 500x500 starting at x=250 and scales it
     * by 0.4.
     */
    public static Bitmap resizeBitmapToFitBounds(Bitmap bitmap, int dstWidth, int dstHeight) {
        int srcHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();
        int cropNewWidth;
        int cropNewHeight;
        int cropTopY;
        int cropLeftX;

        if (srcHeight * dstWidth > dstHeight * srcWidth) {
            cropNewWidth = srcWidth;
            cropNewHeight = srcWidth * dstHeight / dstWidth;
            cropTopY = (srcHeight - cropNewHeight) / 2;
            cropLeftX = 0;
        } else {
            cropNewWidth = srcHeight * dstWidth / dstHeight;
            cropNewHeight = srcHeight;
            cropTopY = 0;
            cropLeftX = (srcWidth - cropNewWidth) / 2;
        }

        Matrix matrix = new Matrix();
        // The false passed to createBitmap below turns off bitmap filtering while scaling.
        matrix.postScale((float) dstWidth / cropNewWidth, (float) dstHeight / cropNewHeight);

        return Bitmap.createBitmap(bitmap, cropLeftX, cropTopY, cropNewWidth, cropNewHeight, matrix, false);
    }

    /**
     * Interpolates each ARGB channel linearly: t of 0 gives sourceColor, t of 1 gives targetColor,
     * and fractions are truncated. t is used as given, without clamping. Example: alpha 255 toward
     * 0 at t 0.5 gives 127.
     */
    public static int transformColor(int sourceColor, int targetColor, float t) {
        int a = (int) (Color.alpha(sourceColor) * (1.f - t) + Color.alpha(targetColor) * t);
        int r = (int) (Color.red(sourceColor) * (1.f - t) + Color.red(targetColor) * t);
        int g = (int) (Color.green(sourceColor) * (1.f - t) + Color.green(targetColor) * t);
        int b = (int) (Color.blue(sourceColor) * (1.f - t) + Color.blue(targetColor) * t);
        return Color.argb(a, r, g, b);
    }

    /**
     * Loads a bitmap for a target of type V through the SimpleLazyLoadTask steps; subclasses only
     * supply how a bitmap or a resource is put on V. The memory-cache key combines error image id,
     * URL and size, so one URL requested at two sizes gets two entries.
     */
    public abstract static class ImageLoadTask<V> extends SimpleLazyLoadTask<Bitmap> {

        private final int mPreloaderId;
        private final int mErrorImageId;
        private final int mWidth;
        private final int mHeight;
        private final boolean mAnimated;
        /**
         * Set from forceUpdate and passed on as ImageLoader's last-modified flag; it also makes
         * loadData show the cached file before downloading.
         */
        private final boolean mCheckLastModified;
        private final ImageLoader mDownloader;

        /**
         * True while the bitmap on the target came from the cached file in loadData and no newer
         * download replaced it. In that state updateTarget does nothing, so the same bitmap is not
         * set again and no error image is shown.
         */
        private boolean mBitmapSet;

        private static File sCacheDir;

        private static synchronized File getCacheDir(Context context) {
            if (sCacheDir == null) {
                sCacheDir = context.getCacheDir();
            }
            return sCacheDir;
        }

        private static File getCachedFile(Context context, String fileUrl) {
            File result = null;
            if (!TextUtils.isEmpty(fileUrl)) {
                File cachedPicturesDir = new File(getCacheDir(context), "ImageViewTaskPictures");
                cachedPicturesDir.mkdirs();
                result = new File(cachedPicturesDir, Utils.stringToFileName(fileUrl));
            }
            return result;
        }

        protected abstract void setImageBitmap(V target, Bitmap bitmap, boolean animated);

        protected abstract void setImageResource(V target, int resId);

        public ImageLoadTask(Context context, int preloaderId, int errorImageId, String url, int width, int height,
                boolean animated, boolean forceUpdate) {
            mPreloaderId = preloaderId;
            mErrorImageId = errorImageId;
            mWidth = width;
            mHeight = height;
            mAnimated = animated;
            mCheckLastModified = forceUpdate;

            mDownloader = new ImageLoader(context, url);
            mDownloader.setSize(width, height);
            mDownloader.setCheckLastModified(forceUpdate);

            setKey(errorImageId, url, width, height);
        }

        /**
         * Shown while loading: the preloader resource if one was given; otherwise the target is
         * cleared with a null bitmap and no animation.
         */
        @Override
        protected void resetTarget(Object target) {
            if (mPreloaderId != 0) {
                setImageResource((V) target, mPreloaderId);
            } else {
                setImageBitmap((V) target, null, false);
            }
        }

        @Override
        protected Bitmap getFromMemoryCache() {
            return (Bitmap) BitmapCache.getInstance().get(getKey());
        }

        @Override
        protected void putToMemoryCache(Bitmap result) {
            BitmapCache.getInstance().put(getKey(), result);
        }

        /**
         * Bitmaps from the memory cache appear without animation. A null result shows the error
         * image if one is set and otherwise leaves the target as it is.
         */
        @Override
        protected void updateTarget(Object target, Bitmap result, boolean fromMemoryCache) {
            if (!mBitmapSet) {
                if (result != null) {
                    setImageBitmap((V) target, result, mAnimated && !fromMemoryCache);
                } else if (mErrorImageId != 0) {
                    setImageResource((V) target, mErrorImageId);
                }
            }
        }

        /**
         * With mCheckLastModified, the cached file is decoded and published first, so the target
         * shows it while ImageLoader.load decodes or downloads. A non-null result from load
         * replaces it and clears mBitmapSet. A null one falls back to the cached bitmap with
         * mBitmapSet still true. Cancellation at either check returns null.
         */
        @Override
        protected Bitmap loadData() throws IOException {
            Bitmap result = null;

            Options options = new Options();
            // Subclasses adjust decode options here; decodeUri later also sets inJustDecodeBounds
            // and inSampleSize on this same object.
            onSetupDecodeOptions(options);
            mDownloader.setDecodeOptions(options);

            Bitmap cachedImageBitmap = null;

            if (mCheckLastModified) {
                cachedImageBitmap = mDownloader.readFromFile();
                if (cachedImageBitmap != null) {
                    mBitmapSet = true;
                    cachedImageBitmap = onBitmapDecoded(cachedImageBitmap);
                    publishProgress(cachedImageBitmap);
                }
            }

            if (!isCancelled()) {
                Bitmap downloadedImageBitmap = mDownloader.load(new DownloadFileListener() {

                    // Download percentages pass through ProgressSnap, and only the non-negative
                    // values it returns are published, as Integer progress.
                    private final ProgressSnap mProgressSnap = new ProgressSnap(10);

                    @Override
                    public void onProgress(long loadedBytes, long totalSize, int percent) {
                        int p = mProgressSnap.progress(percent);
                        if (p >= 0) {
                            publishProgress(p);
                        }
                    }

                    @Override
                    public boolean isCancelled() {
                        return ImageLoadTask.this.isCancelled();
                    }
                });

                if (!isCancelled()) {
                    if (downloadedImageBitmap != null) {
                        result = onBitmapDecoded(downloadedImageBitmap);
                    } else {
                        result = downloadedImageBitmap;
                    }

                    if (result == null) {
                        result = cachedImageBitmap;
                    } else {
                        mBitmapSet = false;
                    }
                }
            }

            return result;
        }

        /**
         * Default decode setup: 32-bit ARGB and a mutable bitmap, so the result can be modified in
         * place.
         */
        protected void onSetupDecodeOptions(Options options) {
            options.inPreferredConfig = Config.ARGB_8888;
            options.inMutable = true;
        }

        /**
         * Hook applied to every decoded bitmap, cached or downloaded, before it is published or
         * returned; by default it returns the bitmap unchanged.
         */
        protected Bitmap onBitmapDecoded(Bitmap bitmap) {
            return bitmap;
        }

        /**
         * Dispatches published values. A Bitmap is the cached-file image from loadData and is set
         * with the task's animation flag; an Integer is a download percentage.
         */
        @Override
        protected final void updateProgress(Object target, Object... values) {
            super.updateProgress(target, values);

            Object value = values[0];

            if (value instanceof Bitmap) {
                setImageBitmap((V) target, (Bitmap) value, mAnimated);
            } else if (value instanceof Integer) {
                // Unboxing the Integer selects the int overload below rather than calling this
                // varargs method again.
                updateProgress(target, (Integer) value);
            }
        }

        /**
         * Override to show download progress; the default ignores it.
         */
        protected void updateProgress(Object target, int progress) {
        }

    }

    /**
     * Fetches one URI as a bitmap: local URIs are decoded directly, and remote ones are downloaded
     * to a cache file named from the URL and decoded from there. Size, decode options and the
     * last-modified flag must be set before load or readFromFile, which pass them to decodeUri.
     */
    public static class ImageLoader {

        private final Context mContext;
        private final Uri mUri;
        private final File mFile;

        private int mWidth;
        private int mHeight;
        private Options mOptions;
        private boolean mCheckLastModified;

        public ImageLoader(Context context, String uriString) {
            this(context, uriString == null ? null : Uri.parse(uriString));
        }

        public ImageLoader(Context context, Uri uri) {
            // Keeps only the application context.
            mContext = context == null ? null : context.getApplicationContext();
            mUri = uri;
            // Remote URIs map to a file in the ImageViewTaskPictures folder of the cache
            // directory, which is created if missing; local or null URIs have no cache file.
            mFile = mUri == null || GraphicUtils.isLocalUri(mUri) ?
                    null :
                    getCachedFile(context, uri.toString());
        }

        private static File getCachedFile(Context context, String fileUrl) {
            File result = null;
            if (!TextUtils.isEmpty(fileUrl)) {
                File cachedPicturesDir = new File(context.getCacheDir(), "ImageViewTaskPictures");
                cachedPicturesDir.mkdirs();
                result = new File(cachedPicturesDir, Utils.stringToFileName(fileUrl));
            }
            return result;
        }

        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public void setCheckLastModified(boolean checkLastModified) {
            mCheckLastModified = checkLastModified;
        }

        public void setDecodeOptions(Options options) {
            mOptions = options;
        }

        /**
         * Decodes the cached file by path with its EXIF orientation restored; a file URI needs no
         * context. Returns null when there is no cache file or it does not exist yet.
         */
        public Bitmap readFromFile() throws IOException {
            return (mFile == null || !mFile.exists()) ?
                    null :
                    GraphicUtils.decodeUri(null, Uri.fromFile(mFile), mWidth, mHeight, mOptions, true);
        }

        /**
         * Returns null for a null URI, an interrupted wait or a failed download. The download runs
         * when a refresh is forced or the file is absent; otherwise the existing file is decoded.
         * A file that is still missing after that step raises FileNotFoundException.
         */
        public Bitmap load(DownloadFileListener listener) throws IOException {
            Bitmap result = null;
            if (mUri != null) {
                if (GraphicUtils.isLocalUri(mUri)) {
                    result = GraphicUtils.decodeUri(mContext, mUri, mWidth, mHeight, mOptions, true);
                } else if (mFile != null) {
                    if (mCheckLastModified || !mFile.exists()) {
                        // Short pause before starting the download
                        SystemClock.sleep(300);
                        // Thread.interrupted also clears the thread's interrupt flag.
                        if (Thread.interrupted()) {
                            return result;
                        }

                        boolean success =
                                DownloadFile.downloadFile(mUri.toString(), mFile, mCheckLastModified, listener);
                        if (!success) {
                            return result;
                        }
                    }
                    if (!mFile.exists()) {
                        throw new FileNotFoundException(mFile.getAbsolutePath());
                    }
                    result = readFromFile();
                }
            }
            return result;
        }

    }

    /**
     * ImageView task that uses setImageBitmapAnimated when a load is animated.
     */
    public static class ImageViewTask extends ImageLoadTask {

        /**
         * Extends the raw ImageLoadTask, so these overrides take Object; the casts make the calls
         * resolve to the ImageView overloads below instead of recursing.
         */
        @Override
        protected void setImageBitmap(Object target, Bitmap bitmap, boolean animated) {
            setImageBitmap((ImageView) target, bitmap, animated);
        }

        @Override
        protected void setImageResource(Object target, int resId) {
            setImageResource((ImageView) target, resId);
        }

        public ImageViewTask(Context context, int preloaderId, int errorImageId, String url, int width, int height,
                boolean animated, boolean forceUpdate) {
            super(context, preloaderId, errorImageId, url, width, height, animated, forceUpdate);
        }

        protected void setImageResource(ImageView imageView, int resId) {
            imageView.setImageResource(resId);
        }

        protected void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean animated) {
            if (animated) {
                GraphicUtils.setImageBitmapAnimated(imageView, bitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * Same as ImageViewTask, except that animated loads use the setImageBitmapAnimated2 cross-fade
     * over the previous image, and only on API 21 or later; older versions set the bitmap
     * directly.
     */
    public static class ImageViewTask2 extends ImageLoadTask {

        @Override
        protected void setImageBitmap(Object target, Bitmap bitmap, boolean animated) {
            setImageBitmap((ImageView) target, bitmap, animated);
        }

        @Override
        protected void setImageResource(Object target, int resId) {
            setImageResource((ImageView) target, resId);
        }

        public ImageViewTask2(Context context, int preloaderId, int errorImageId, String url, int width, int height,
                boolean animated, boolean forceUpdate) {
            super(context, preloaderId, errorImageId, url, width, height, animated, forceUpdate);
        }

        protected void setImageResource(ImageView imageView, int resId) {
            imageView.setImageResource(resId);
        }

        /**
         * Cross-fade length in milliseconds; override to change it.
         */
        protected int getDuration() {
            return 500;
        }

        protected void setImageBitmap(ImageView imageView, Bitmap bitmap, boolean animated) {
            if (!animated || Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
                imageView.setImageBitmap(bitmap);
            } else {
                GraphicUtils.setImageBitmapAnimated2(imageView, bitmap, getDuration());
            }
        }

    }
}
