/*
 * Animation callback that sets the TagsView to GONE once the animation ends, so it stops taking
 * layout space only afterwards.
 */
package ru.pelraro.mymusic.screen.music;

import android.view.View;

import ru.pelraro.mymusic.utils.NoOpAnimationCallback;

class TagsViewHider extends NoOpAnimationCallback {
    final TagsView tagsView;

    TagsViewHider(TagsView tagsView) {
        this.tagsView = tagsView;
    }

    @Override
    public void onAnimationEnd(View mView) {
        super.onAnimationEnd(mView);
        tagsView.setVisibility(View.GONE);
    }
}
