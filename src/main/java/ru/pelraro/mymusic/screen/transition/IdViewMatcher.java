/*
 * Matches a view by its id. findViewById uses it through the depth-first search in findView.
 */
package ru.pelraro.mymusic.screen.transition;

import android.view.View;

final class IdViewMatcher implements ViewMapper {

    final int viewId;

    IdViewMatcher(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public View map(View view) {
        if (view.getId() == viewId) {
            return view;
        }
        return null;
    }
}
