/*
 * Hooks that DragController calls during a drag: building the shadow, each hover target change,
 * and the finish.
 */
package ru.pelraro.mymusic.utils;

import android.view.View;

public interface DragCallback {
    CustomShadowBuilder createShadow(View dragItemView);

    void onTargetChanged(Object from, Object to);

    void onDragFinished(boolean canceled);
}
