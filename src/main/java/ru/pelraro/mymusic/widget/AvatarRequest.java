package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.ImageViewTask;

/**
 * Loads one avatar into an AvatarImageView. The placeholder shows while loading and when no image
 * arrives; a circle avatar is cut to the largest centred circle.
 */
final class AvatarRequest extends ImageViewTask {
    private final boolean circle;

    AvatarRequest(Context context, String url, int placeholderRes, boolean circle) {
        super(context, placeholderRes, placeholderRes, url, 0, 0, true, true);
        this.circle = circle;
        // Round and square results of the same url are cached apart.
        setKey(placeholderRes, url, circle);
    }

    @Override
    protected Bitmap postProcess(Bitmap image) {
        if (!circle || image == null) {
            return image;
        }
        int size = Math.min(image.getWidth(), image.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(image.getWidth() - size) / 2f, -(image.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
