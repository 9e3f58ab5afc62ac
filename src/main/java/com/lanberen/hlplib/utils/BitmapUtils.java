package com.lanberen.hlplib.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.animation.ColorMatrixEvaluator;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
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
 * Utilities for bitmap operations.
 */
public class BitmapUtils {
    /**
     * Duration of bitmap appearing animation in milliseconds.
     */
    public static final int ANIMATION_DURATION_MS = 500;
    /**
     * Maximum texture size.
     */
    private static int maxTextureSize;


    /**
     * Do not allow to instantiate directly.
     */
    private BitmapUtils() {

    }


    /**
     * Calculates the maximum length of a texture size (width and height) allowed for the GPU.
     *
     * @return maximum texture size
     */
    public static int getMaxTextureSize() {
        // Zero means not yet computed. The field is not synchronized, and once set, including to
        // the fallback, it is never queried again.
        if (maxTextureSize == 0) {
            int[] size = new int[1];
            // If the query writes nothing, for example without a current GL context on this
            // thread, size[0] keeps its initial 0 and the next attempt runs.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, size, 0);
            maxTextureSize = size[0];

            if (maxTextureSize == 0) {
                // Second attempt through the EGL context current on the calling thread.
                EGL10 egl = (EGL10) EGLContext.getEGL();
                EGLContext context = egl.eglGetCurrentContext();
                GL10 gl = (GL10) context.getGL();
                gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, size, 0);
                maxTextureSize = size[0];

                // Fall back to a default size
                if (maxTextureSize == 0) {
                    // Last resort, cached like a queried value, so later calls skip both queries.
                    maxTextureSize = 2048;
                }
            }
        }
        return maxTextureSize;
    }


    /**
     * Calculates the sample size for decoding a bitmap to fit in the provided size.
     * A preferred size of zero means the maximum texture size, a negative one means no limit.
     *
     * @param decodedWidth       actual decoded image width
     * @param decodedHeight      actual decoded image height
     * @param preferredMaxWidth  preferred width
     * @param preferredMaxHeight preferred height
     * @return calculated sample size
     */
    public static int calculateInSampleSize(int decodedWidth, int decodedHeight, int preferredMaxWidth, int preferredMaxHeight) {
        // The result is always a power of two. Example with a 2048 texture limit: 4000x3000 into
        // 1000x1000 gives 2 (2000x1500), since one more halving would make the height 750.
        int sampleSize = 1;
        int maxTextureSize = getMaxTextureSize();

        if (preferredMaxWidth == 0) {
            preferredMaxWidth = maxTextureSize;
        } else if (preferredMaxWidth < 0) {
            preferredMaxWidth = Integer.MAX_VALUE;
        }
        if (preferredMaxHeight == 0) {
            preferredMaxHeight = maxTextureSize;
        } else if (preferredMaxHeight < 0) {
            preferredMaxHeight = Integer.MAX_VALUE;
        }

        // Images already within the preferred size, or with unknown bounds such as -1, decode at
        // full size.
        if (decodedWidth > preferredMaxWidth || decodedHeight > preferredMaxHeight) {
            // First halve until both sides fit the texture limit, whatever the preferred size.
            while (decodedWidth > maxTextureSize || decodedHeight > maxTextureSize) {
                sampleSize *= 2;
                decodedWidth /= 2;
                decodedHeight /= 2;
            }

            // Then halve only while both halved sides stay at or above their bounds. A side with
            // no limit ends this loop at once, leaving only the texture limit.
            while (true) {
                decodedWidth /= 2;
                decodedHeight /= 2;
                if (decodedWidth < preferredMaxWidth || decodedHeight < preferredMaxHeight) {
                    break;
                }
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }


    /**
     * Reads bitmap from an uri scaling it if necessary and returns the bitmap.
     * The returned bitmap may not fit the provided size.
     *
     * @param context  the optional context (required if content uri is used)
     * @param uri      required bitmap uri
     * @param maxWidth preferred bitmap width
     * @param maxHeight preferred bitmap height
     * @param options  The bitmap decoding options.
     * @param applyOrientation if true, applies the original bitmap orientation
     * @return the decoded (and scaled) bitmap
     * @throws IOException if I/O error occurs while reading the image file
     * @see #calculateInSampleSize(int, int, int, int)
     */
    public static Bitmap decodeSampled(Context context, Uri uri, int maxWidth, int maxHeight,
                                       @Nullable BitmapFactory.Options options, boolean applyOrientation) throws IOException {
        Bitmap bitmap = null;
        // A null uri returns null and leaves options untouched.
        if (uri != null) {
            // Passed-in options are modified: inJustDecodeBounds and inSampleSize are overwritten;
            // inPreferredConfig is set only for options created here.
            if (options == null) {
                options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            }
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            // Decode the image to get its dimensions
            String scheme = uri.getScheme();
            // Content and file schemes, or none, are decoded; any other scheme throws.
            boolean isContent = ContentResolver.SCHEME_CONTENT.equals(scheme);

            if (isContent) {
                if (context == null) {
                    throw new InvalidParameterException("Context not provided");
                }
                decodeStream(context, uri, options);
            } else if (ContentResolver.SCHEME_FILE.equals(scheme) || TextUtils.isEmpty(scheme)) {
                BitmapFactory.decodeFile(uri.getPath(), options);
            } else {
                throw new InvalidParameterException("Unsupported uri scheme: " + uri);
            }

            // Set the calculated scale factor
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            // Must be cleared before the second pass, or it would again return no pixels.
            options.inJustDecodeBounds = false;
            int rotation = 0;

            // Read actual bitmap
            if (isContent) {
                // The content stream is opened again, since the bounds pass consumed and closed
                // the first one.
                bitmap = decodeStream(context, uri, options);
                if (applyOrientation) {

                    Cursor cursor = null;
                    // Orientation comes from the MediaStore column; a rejected query, no cursor or
                    // no row leaves rotation at 0.
                    try {
                        cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
                    } catch (SQLiteException ignored) {
                    }
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                // The column holds degrees, used directly as the rotation angle.
                                rotation = cursor.getInt(0);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }

            } else {
                bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
                if (applyOrientation) {
                    // Only the plain 90, 180 and 270 degree EXIF orientations rotate; mirrored and
                    // unknown values keep rotation 0.
                    ExifInterface exif = new ExifInterface(uri.getPath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                    }
                }
            }
            // Rotation creates a new bitmap; for 90 and 270 its width and height are swapped
            // relative to the decoded one.
            if (rotation != 0 && bitmap != null) {
                // Getting width & height of the given image.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Setting pre rotate
                Matrix mtx = new Matrix();
                mtx.postRotate(rotation);
                // Rotating Bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
            }
        }
        return bitmap;
    }


    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        // A null stream becomes an IOException so callers see a single failure type.
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IOException("Input stream is null");
        }
        try {
            // In the bounds pass this returns null and only fills the options.
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            AndroidUtils.closeQuietly((Closeable) stream);
        }
    }


    /**
     * Checks if the uri scheme is supported for loading.
     *
     * @param uri bitmap url
     * @return if the uri is supported
     */
    static boolean isSupportedUri(Uri uri) {
        String scheme = uri.getScheme();
        // A missing or empty scheme counts as supported, alongside file and content.
        return TextUtils.isEmpty(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_CONTENT.equals(scheme);
    }


    /**
     * Clips outline of the bitmap.
     *
     * @param source source bitmap
     * @param mask   mask bitmap
     * @return clipped bitmap
     */
    public static Bitmap applyMask(Bitmap source, Bitmap mask) {
        // A null source becomes a 10x10 transparent bitmap, so the result is fully transparent at
        // the mask's size.
        if (source == null) {
            source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
        // The result always has the mask's size; the mask must not be null.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        Rect bounds = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect dst = AndroidUtils.fitRect(bounds, source.getWidth(), source.getHeight(), true, new Rect());

        canvas.drawBitmap(source, src, dst, paint);
        // Order matters: with DST_IN the mask drawn second keeps source pixels only where the mask
        // is opaque, scaled by its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, bounds, bounds, paint);
        return result;
    }


    /**
     * Clips outline of the bitmap using specified mask.
     *
     * @param context          Activity instance
     * @param original         bitmap to do clip
     * @param clipResourceMask clipping mask resource id
     * @return clipped bitmap
     */
    public static Bitmap maskBitmapWithResource(Context context, Bitmap original, int clipResourceMask) {
        Bitmap mask = loadBitmap(context, clipResourceMask);
        return applyMask(original, mask);
    }


    /**
     * Clips outline of the bitmap from the resource image using specified mask.
     *
     * @param context          Activity instance
     * @param sourceResource   source bitmap resource id
     * @param maskResource     clipping mask resource id
     * @return clipped bitmap
     */
    public static Bitmap maskBitmapFromResource(Context context, int sourceResource, int maskResource) {
        Bitmap bitmap = loadBitmap(context, sourceResource);
        return maskBitmapWithResource(context, bitmap, maskResource);
    }


    /**
     * Asynchronously applies image to the specified ImageView with the provided operation parameters.
     *
     * @param imageView        the ImageView to apply the loaded bitmap to
     * @param maxWidth         preferred bitmap width
     * @param maxHeight        preferred bitmap height
     * @param bitmap           bitmap location
     * @param errorResourceId  resource shown on error
     * @param emptyResourceId  resource shown when there is no image
     * @param applyOrientation if true, applies the original bitmap orientation
     * @param inCache          cache flag of the request
     */
    public static void displayImage(ImageView imageView,
                                    int maxWidth, int maxHeight, String bitmap,
                                    int errorResourceId,
                                    int emptyResourceId,
                                    boolean applyOrientation, boolean inCache) {
        ImageViewTask.execute(imageView, new AnimatedImageViewTask(imageView.getContext(),maxWidth,maxHeight,bitmap,errorResourceId,emptyResourceId,applyOrientation,inCache));
    }


    /**
     * Loads bitmap from resources.
     *
     * @param context Activity context
     * @param resourceId Bitmap resource id
     * @return resource bitmap
     */
    public static Bitmap loadBitmap(Context context, int resourceId) {
        Drawable drawableResource = AndroidUtils.getDrawableCompat(context, resourceId);
        // The resource must resolve to a BitmapDrawable, or the cast throws ClassCastException.
        return ((BitmapDrawable) drawableResource).getBitmap();
    }


    /**
     * Saves bitmap to the specified mFile in JPEG format.
     *
     * @param bitmap bitmap to save
     * @param to     target mFile
     * @param quality the quality of the byte stream to write to the file
     * @throws IOException if I/O error occurs
     */
    public static void saveJpeg(Bitmap bitmap, File to, int quality) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(to));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Flushing inside try lets write errors propagate; close in finally releases the file
            // even if compression throws.
            out.flush();
        } finally {
            out.close();
        }
    }


    /**
     * Saves bitmap to the specified mFile in JPEG format.
     *
     * @param bitmap   bitmap to save
     * @param to       target mFile
     * @param quality  the quality of the byte stream to write to the file
     * @param deep     true if it's needed to write to a temporary file first
     * @throws IOException if I/O error occurs
     */
    public static void saveJpegSafely(Bitmap bitmap, File to, int quality, boolean deep) throws IOException {
        if (deep) {
            File dir = to.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Error creating directory: " + dir);
            }
            // Created in the target directory so the rename stays within it. The UUID meets the
            // three-character prefix minimum; the null suffix gives ".tmp".
            File temp = File.createTempFile(UUID.randomUUID().toString(), null, dir);
            try {
                saveJpeg(bitmap, temp, quality);
                // Only a fully written temp file is renamed onto the target.
                if (!temp.renameTo(to)) {
                    throw new IOException("Can't rename temp mFile");
                }
            } finally {
                // After a successful rename the temp file is gone, so only leftovers from a failed
                // write or rename are deleted.
                if (temp.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    temp.delete();
                }
            }
        } else {
            saveJpeg(bitmap, to, quality);
        }
    }


    /**
     * Creates fade-in animation of a given {@link ImageView}.
     *
     * @param imageView ImageView instance to fade-in bitmap on
     * @param bitmap    bitmap to show in ImageView (ImageView must be initiated in thread with Looper)
     */
    public static void fadeInBitmap(final ImageView imageView, final Bitmap bitmap) {
        // Lollipop and later animate a color matrix filter on a new drawable; ObjectAnimator sets
        // the filter's "colorMatrix" property by name on each frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            imageView.setImageDrawable(drawable);
            ColorMatrixEvaluator evaluator = new ColorMatrixEvaluator();

            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(evaluator.getMatrix());
            ObjectAnimator anim = ObjectAnimator.ofObject(colorFilter, "colorMatrix",
                    evaluator, evaluator.getMatrix());
            anim.addUpdateListener(new ColorFilterUpdateListener2(drawable, colorFilter));
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(ANIMATION_DURATION_MS);
            anim.start();
        } else {
            // Older versions set the bitmap directly; KitKat also fades view alpha from 0 to 1,
            // and below it the bitmap appears at once.
            imageView.setImageBitmap(bitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imageView.setAlpha(0f);
                // ViewPropertyAnimator starts by itself, so no start call is needed.
                imageView.animate().alpha(1f)
                        .setDuration(ANIMATION_DURATION_MS)
                        .setInterpolator(new AccelerateDecelerateInterpolator());
            }
        }
    }


    /**
     * Creates cross-fade animation of a given {@link ImageView}.
     *
     * @param imageView ImageView instance to fade-in bitmap on
     * @param bitmap    bitmap to show in ImageView (ImageView must be initiated in thread with Looper)
     * @param duration  animation duration in milliseconds
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void crossfadeBitmap(final ImageView imageView, final Bitmap bitmap, int duration) {
        // The current image moves into the background so it stays visible under the new drawable
        // while it fades in; the saved background is restored at the end.
        final Drawable background = imageView.getBackground();
        imageView.setBackground(imageView.getDrawable());
        final BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        imageView.setImageDrawable(drawable);
        Animator.AnimatorListener listener = new RestoreBackgroundListener(imageView, drawable, background);
        ColorMatrixEvaluator evaluator = new ColorMatrixEvaluator();
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(evaluator.getMatrix());
        ObjectAnimator anim = ObjectAnimator.ofObject(colorFilter, "colorMatrix",
                evaluator, evaluator.getMatrix());
        anim.addUpdateListener(new ColorFilterUpdateListener(drawable, colorFilter));
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(duration);
        anim.addListener(listener);
        anim.start();
    }


    /**
     * Performs blur operation on a bitmap using RenderScript on devices starting from Jelly Bean (4.2).
     *
     * @param context Context instance
     * @param bitmap  bitmap instance
     * @param radius  radius of the blur
     * @param passes  number of blur passes
     */
    public static void blurBitmap(final Context context, Bitmap bitmap, float radius, int passes) {
        // Below Jelly Bean MR1 the bitmap is left unchanged. Otherwise it is blurred in place: the
        // result is copied back into the given bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RenderScript rs = RenderScript.create(context);

            Allocation source = Allocation.createFromBitmap(rs, bitmap);
            Allocation blurredAllocation = Allocation.createTyped(rs, source.getType());
            // U8_4 matches the element of an ARGB_8888 bitmap allocation.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur accepts radii above 0 up to 25; other values throw.
            blur.setRadius(radius);
            blur.setInput(source);

            // Each pass feeds its output back as input by copying it into source; the copy is
            // skipped after the last pass because the result is read from blurredAllocation.
            for (int i = 0; i < passes; i++) {
                blur.forEach(blurredAllocation);
                if (i < passes - 1) {
                    source.copy2DRangeFrom(0, 0, bitmap.getWidth(), bitmap.getHeight(), blurredAllocation, 0, 0);
                }
            }

            blurredAllocation.copyTo(bitmap);
            blur.destroy();
            blurredAllocation.destroy();
            source.destroy();
            rs.destroy();
        }
    }


    /**
     * Crop a bitmap keeping its center.
     *
     * @param bitmap source bitmap
     * @param width  intended bitmap width
     * @param height intended bitmap height
     * @return {@link Bitmap#createBitmap(android.graphics.Bitmap, int, int, int, int, android.graphics.Matrix, boolean)} with appropriate params
     */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        int bitmapWidth;
        int bitmapHeight;
        int offsetX = 0;
        int offsetY = 0;

        // Compares aspect ratios by cross-multiplying. Example: 1000x500 to 200x200 takes a
        // 500x500 square at x 250, scaled by 0.4. width and height must be positive.
        if ((bitmap.getHeight() * width) > (height * bitmap.getWidth())) {
            bitmapWidth = bitmap.getWidth(); // take full width
            bitmapHeight = (height * bitmapWidth) / width;
            offsetY = (bitmap.getHeight() - bitmapHeight) / 2; // take center from height
        } else {
            bitmapHeight = bitmap.getHeight(); // take full height
            bitmapWidth = (width * bitmapHeight) / height;
            offsetX = (bitmap.getWidth() - bitmapWidth) / 2; // take center from width
        }

        Matrix matrix = new Matrix();
        matrix.postScale(((float) width) / bitmapWidth, ((float) height) / bitmapHeight);
        return Bitmap.createBitmap(bitmap, offsetX, offsetY, bitmapWidth, bitmapHeight, matrix, false);
    }


    /**
     * Smoothly combines two colors.
     *
     * @param a source color
     * @param b target color
     * @param fade ratio of combination of the colors
     *             0 is pure source color, 1 for target color
     * @return combined color
     */
    public static int blendColors(int a, int b, float fade) {
        // fade must lie in 0..1 and channels are truncated: 0xFF000000 with 0xFFFFFFFF at 0.5
        // gives red 127, not 128.
        return Color.argb(
                (int) (Color.alpha(a) * (1 - fade) + Color.alpha(b) * fade),
                (int) (Color.red(a) * (1 - fade) + Color.red(b) * fade),
                (int) (Color.green(a) * (1 - fade) + Color.green(b) * fade),
                (int) (Color.blue(a) * (1 - fade) + Color.blue(b) * fade));
    }

}
