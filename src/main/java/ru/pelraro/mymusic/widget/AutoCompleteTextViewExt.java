/*
 * Autocomplete text field that lets suggestions be filtered whatever the length of the typed text.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewExt extends AutoCompleteTextView {
    public AutoCompleteTextViewExt(Context context) {
        super(context);
    }

    public AutoCompleteTextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoCompleteTextViewExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean enoughToFilter() {
        // Returning true ignores the character threshold, so filtering can run even when no text
        // has been typed.
        return true;
    }
}
