/*
 * Matches the ImageView whose current drawable is the same object as the expected one. findView
 * uses it to locate a registered icon.
 */
package ru.pelraro.mymusic.screen.transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

final class DrawableViewMatcher implements ViewMapper {

    final Drawable expectedDrawable;

    DrawableViewMatcher(Drawable drawable) {
        expectedDrawable = drawable;
    }

    @Override
    public View map(View view) {
        return findImageWithDrawable(view);
    }

    public ImageView findImageWithDrawable(View view) {
        if (!(view instanceof ImageView)) {
            return null;
        }
        ImageView imageView = (ImageView) view;
        Drawable drawable = imageView.getDrawable();
        // Compares by reference, not equals. With a null expected drawable, it matches an
        // ImageView that has no drawable.
        if (expectedDrawable != drawable) {
            return null;
        }
        return imageView;
    }
}
