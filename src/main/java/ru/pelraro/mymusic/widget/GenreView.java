/*
 * Text view that lists a playlist's tag values separated by commas, adding tags only while the
 * text still fits the measured width. onMeasure rebuilds the text whenever the measured width
 * changes, and setTags forces a rebuild by resetting the remembered width.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.model.Tag;

public class GenreView extends TextView {
    private List tags;
    private int lastWidth;

    public GenreView(Context context) {
        super(context);
    }

    public GenreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // A measured width of 0 matches the reset value, so no text is built until a nonzero width
        // arrives.
        if (width != lastWidth) {
            lastWidth = width;
            updateText(width);
        }
    }

    public void setPlaylist(Playlist playlist) {
        setTags(playlist == null ? null : playlist.tags);
    }

    public void setTags(List tags) {
        this.tags = tags;
        this.lastWidth = 0;
        requestLayout();
    }

    private void updateText(int width) {
        if (isInEditMode()) {
            setText("Genre");
        } else {
            if (tags != null && !tags.isEmpty()) {
                // The first tag is always kept, even if it is empty or wider than the view.
                StringBuilder builder = new StringBuilder(((Tag)tags.get(0)).value);
                for (int i = 1; i < tags.size(); ++i) {
                    Tag tag = (Tag)tags.get(i);
                    if (!TextUtils.isEmpty(tag.value)) {
                        builder.append(", ").append(tag.value);
                        float textWidth = getPaint().measureText(builder, 0, builder.length());
                        // Example: at width 200, if "Rock, Pop" fits but "Rock, Pop, Jazz" does
                        // not, the last 6 chars (the tag plus ", ") are removed. The loop then
                        // stops, so later, shorter tags are never tried.
                        if (textWidth > width) {
                            builder.delete(builder.length() - tag.value.length() - 2, builder.length());
                            break;
                        }
                    }
                }
                setText(builder);
            } else {
                setText("");
            }
        }
    }
}
