/*
 * Supplies drawables for img tags in the lost-file dialog message, resolving a themed icon through
 * the dialog's context.
 */
package ru.pelraro.mymusic.screen.startup;

import android.graphics.drawable.Drawable;
import android.text.Html;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.utils.AppUtils;

class LostIconImageGetter implements Html.ImageGetter {
    final LostFileDialog dialog;

    LostIconImageGetter(LostFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Only the source "1" maps to an icon; every other source gets no drawable.
        if ("1".equals(source)) {
            Drawable drawable = AppUtils.resolveAttrDrawable(dialog.getContext(), R.attr.mwIcDownloadedLost);
            if (drawable != null) {
                // Html needs explicit bounds to lay the image out, and intrinsic size draws it at
                // its natural dimensions. A missing theme attribute gives null, which is returned
                // as is.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
        return null;
    }
}
