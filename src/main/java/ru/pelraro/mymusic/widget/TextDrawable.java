/*
 * Draws a CharSequence with a TextPaint whose size, typeface, style and color start from the
 * theme's textAppearance. Without a path, every change that affects text shape rebuilds a
 * StaticLayout as wide as the text's widest line and resets the bounds to the layout's size. Those
 * bounds then serve as the intrinsic size, and draw renders the layout shifted by the x and y
 * offsets. With a path set, the layout is dropped and the text is drawn along the path instead.
 * Text color comes from a ColorStateList and is resolved again on each drawable state change.
 */
package ru.pelraro.mymusic.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    /**
     * Each array is passed to obtainStyledAttributes, so an entry's position is the attribute
     * index read back from the TypedArray.
     */
    private static final int[] APPEARANCE_ATTRS = new int[]{android.R.attr.textAppearance};
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
    };

    private static final int TYPEFACE_SANS = 1;
    private static final int TYPEFACE_SERIF = 2;
    private static final int TYPEFACE_MONOSPACE = 3;

    private final Rect bounds;
    private final Resources resources;
    private final TextPaint paint;
    private int offsetX;
    private int offsetY;

    private CharSequence text;
    private Layout.Alignment alignment;
    private StaticLayout layout;
    private Path path;
    private ColorStateList textColor;

    public TextDrawable(Context context) {
        alignment = Layout.Alignment.ALIGN_NORMAL;
        text = "";
        resources = context.getResources();
        bounds = new Rect();

        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);

        Typeface tf = null;
        int style = -1;
        ColorStateList textColor = null;
        // Default size in raw pixels, since it goes to setRawTextSize without unit conversion.
        int textSize = 15;

        // Looks up the theme's textAppearance style; ap stays -1 when the theme gives none, and
        // the defaults above are kept.
        TypedArray a = context.getTheme().obtainStyledAttributes(APPEARANCE_ATTRS);
        int ap = a.getResourceId(0, -1);
        a.recycle();

        TypedArray appearance = null;

        if (ap != -1) {
            appearance = context.obtainStyledAttributes(ap, TEXT_ATTRS);
        }

        if (appearance != null) {
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = appearance.getIndex(i);

                // getIndex yields positions in TEXT_ATTRS, so 0 to 3 mean size, typeface, style
                // and color, in that order.
                switch (attr) {
                    case 0:
                        textSize = appearance.getDimensionPixelSize(attr, textSize);
                        break;

                    case 1:
                        tf = getTypeface(appearance.getInt(attr, -1));
                        break;

                    case 2:
                        style = appearance.getInt(attr, -1);
                        break;

                    case 3:
                        textColor = appearance.getColorStateList(attr);
                        break;
                }
            }
            appearance.recycle();
        }

        if (textColor != null) {
            setTextColorStateList(textColor);
        } else {
            // Opaque black when the appearance sets no color.
            setTextColor(0xFF000000);
        }

        setRawTextSize(textSize);
        applyStyle(tf, style);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        updateLayout();
    }

    public CharSequence getText() {
        return text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float size) {
        // Size in sp, scaled by the display's scaledDensity; at 2.0, 14 sp becomes 28 px.
        setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextSizeWithUnit(int unit, float size) {
        setRawTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
    }

    private void setRawTextSize(float size) {
        if (size != paint.getTextSize()) {
            paint.setTextSize(size);
            updateLayout();
        }
    }

    public float getTextScaleX() {
        return paint.getTextScaleX();
    }

    public void setTextScaleX(float size) {
        if (size != paint.getTextScaleX()) {
            paint.setTextScaleX(size);
            updateLayout();
        }
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment align) {
        if (alignment != align) {
            alignment = align;
            updateLayout();
        }
    }

    public void setTypeface(Typeface tf) {
        if (paint.getTypeface() != tf) {
            paint.setTypeface(tf);
            updateLayout();
        }
    }

    public void applyStyle(Typeface tf, int style) {
        if (style > 0) {
            if (tf == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(tf, style);
            }

            setTypeface(tf);

            // Only the style bits the resolved typeface lacks are faked. For BOLD_ITALIC on a font
            // that has only bold, need is ITALIC, which gives a -0.25 skew and no fake bold.
            int need = style & ~(tf != null ? tf.getStyle() : 0);

            paint.setFakeBoldText((need & Typeface.BOLD) != 0);
            paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
        } else {
            // A style of 0 or below, including the constructor's -1 default, clears synthetic bold
            // and skew and keeps the given typeface.
            paint.setFakeBoldText(false);
            paint.setTextSkewX(0);
            setTypeface(tf);
        }
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTextColor(int color) {
        setTextColorStateList(ColorStateList.valueOf(color));
    }

    public void setTextColorStateList(ColorStateList textColor) {
        this.textColor = textColor;
        updateColor(getState());
    }

    public void setPath(Path path) {
        // With a path, updateLayout drops the layout and empties the bounds, so the intrinsic size
        // becomes -1.
        if (this.path != path) {
            this.path = path;
            updateLayout();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Bounds set by the host replace the layout-derived ones, so the intrinsic size follows
        // the last bounds from either source.
        this.bounds.set(bounds);
    }

    @Override
    public boolean isStateful() {
        return textColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns true only when the resolved color differs from the paint's current one.
        return updateColor(state);
    }

    @Override
    public int getIntrinsicHeight() {
        // -1 tells callers there is no intrinsic height, as when the bounds were emptied by
        // setting a path.
        return bounds.isEmpty() ? -1 : (bounds.bottom - bounds.top);
    }

    @Override
    public int getIntrinsicWidth() {
        return bounds.isEmpty() ? -1 : (bounds.right - bounds.left);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layout branch honours the offsets and alignment; drawTextOnPath uses neither.
        if (path == null) {
            int saveCount = canvas.save();
            canvas.translate(offsetX, offsetY);
            layout.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            canvas.drawTextOnPath(text.toString(), path, 0, 0, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // updateColor later calls Paint.setColor, which also sets alpha, so a color change
        // replaces this value.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (paint.getColorFilter() != cf) {
            paint.setColorFilter(cf);
        }
    }

    private static Typeface getTypeface(final int typeface) {
        Typeface tf = null;
        // Maps the textAppearance typeface values; anything else, such as the -1 default, yields
        // null.
        switch (typeface) {
            case TYPEFACE_SANS:
                tf = Typeface.SANS_SERIF;
                break;

            case TYPEFACE_MONOSPACE:
                tf = Typeface.MONOSPACE;
                break;

            case TYPEFACE_SERIF:
                tf = Typeface.SERIF;
                break;
        }
        return tf;
    }

    private void updateLayout() {
        if (path != null) {
            layout = null;
            bounds.setEmpty();
        } else {
            // The layout is sized to the text's own measured width rather than to the bounds, and
            // the cast truncates that width to whole pixels.
            float width = Layout.getDesiredWidth(text, paint);
            layout = new StaticLayout(
                    text,
                    paint,
                    (int) width,
                    alignment,
                    1, 0,
                    false
            );

            bounds.set(0, 0, layout.getWidth(), layout.getHeight());
        }
        invalidateSelf();
    }

    private boolean updateColor(int[] state) {
        // States the list does not cover fall back to -1, which as an ARGB int is opaque white.
        final int color = textColor.getColorForState(state, -1);

        if (paint.getColor() != color) {
            paint.setColor(color);
            return true;
        } else {
            return false;
        }
    }

    public void setOffsetX(int offsetX) {
        // Offsets apply only when drawing through the layout, not along a path.
        this.offsetX = offsetX;
        invalidateSelf();
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidateSelf();
    }
}
