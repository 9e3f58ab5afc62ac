package ru.pelraro.mymusic.screen.transition;

import android.view.View;

/**
 * Преобразует View в другую View.
 */
public interface ViewMapper {

    /**
     * Only the signature is fixed; implementations decide how the result relates to source.
     */
    View map(View source);
}
