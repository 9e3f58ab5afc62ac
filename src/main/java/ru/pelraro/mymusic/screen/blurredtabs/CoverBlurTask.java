/*
 * Loads a cover through FadeImageLoader for BlurredTabsActivity, forwards each colour reported to
 * onColorChanged to the activity's collapsed status bar colour, and gives DEFAULT_BLUR_RADIUS from
 * isBlurSupported.
 */
package ru.pelraro.mymusic.screen.blurredtabs;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import ru.pelraro.mymusic.utils.FadeImageLoader;

class CoverBlurTask extends FadeImageLoader  {
	
	final BlurredTabsActivity activity;
	
	CoverBlurTask(BlurredTabsActivity activity, Context context, String coverUrl, String cacheKey) {
		super(context, coverUrl, cacheKey);
		this.activity = activity;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onColorChanged(int coverColor) {
		activity.setCollapsedStatusBarColor(coverColor);
	}
	
	protected int isBlurSupported() {
		return BlurredTabsActivity.DEFAULT_BLUR_RADIUS;
	}
}
