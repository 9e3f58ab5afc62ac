/*
 * Helper text that can swap in an error message in error colours and bring back the saved text and
 * colours when the error clears. On Lollipop and later it also tints the background of a sibling
 * view named by an attribute; it finds that view through the parent on attach and drops it on
 * detach. showingError and tintApplied record which saved values are in use, so each original is
 * captured once and restored once.
 */
package ru.pelraro.mymusic.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

public class HelperTextView extends TextView {
    private boolean showingError;
    private CharSequence originalText;
    private ColorStateList originalTextColors;
    private ColorStateList errorTextColors;

    private int errorViewId;
    private View errorView;
    private ColorStateList originalTintList;
    private boolean tintApplied;

    public HelperTextView(Context context) {
        // The shorter constructors pass the mwHelperTextViewStyle theme attribute so a theme-wide
        // style applies.
        this(context, null, R.attr.mwHelperTextViewStyle);
    }

    public HelperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mwHelperTextViewStyle);
    }

    public HelperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HelperTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HelperTextView, defStyleAttr, defStyleRes);
        errorTextColors = a.getColorStateList(0);
        // Without an error colour attribute, errors show in red.
        if (errorTextColors == null)
            errorTextColors = ColorStateList.valueOf(Color.RED);

        // Index 1 names the view to tint; 0 disables tinting.
        errorViewId = a.getResourceId(1, 0);
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (errorViewId != 0) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup)parent;
                this.errorView = parentGroup.findViewById(errorViewId);
                // Applying the tint on attach covers errors set or cleared while the view was
                // detached.
                updateErrorTint();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        errorView = null;
        super.onDetachedFromWindow();
    }

    public void setErrorText(String errorMessage) {
        if (errorMessage != null) {
            // Only the first error saves the original text and colours; later errors just replace
            // the message.
            if (!showingError) {
                originalTextColors = getTextColors();
                originalText = getText();
                showingError = true;
            }

            applyText(errorMessage, errorTextColors);
        } else if (showingError) {
            showingError = false;
            applyText(originalText, originalTextColors);
            originalTextColors = null;
            originalText = null;
        }
    }

    public void setErrorText(int errorMessageId) {
        // A resource id of 0 becomes null, which clears the error.
        String message = errorMessageId == 0 ? null : getContext().getString(errorMessageId);
        setErrorText(message);
    }

    private void applyText(CharSequence text, ColorStateList textColor) {
        setText(text);
        setTextColor(textColor);
        updateErrorTint();
    }

    private void updateErrorTint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorView != null) {
            if (showingError) {
                // The view's own tint is saved once, before the first error tint, and restored
                // when the error clears.
                if (!tintApplied) {
                    originalTintList = errorView.getBackgroundTintList();
                    errorView.setBackgroundTintList(errorTextColors);
                    tintApplied = true;
                }
            } else {
                if (tintApplied) {
                    errorView.setBackgroundTintList(originalTintList);
                    originalTintList = null;
                    tintApplied = false;
                }
            }
        }
    }
}
