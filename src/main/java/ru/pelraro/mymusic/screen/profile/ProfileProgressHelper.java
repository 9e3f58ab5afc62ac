package ru.pelraro.mymusic.screen.profile;

import android.annotation.TargetApi;
import android.content.Context;

import ru.pelraro.mymusic.utils.FadeImageLoader;

/**
 * FadeImageLoader bound to a MyProfileFragment. Average colour callbacks take no action here.
 */
class ProfileProgressHelper extends FadeImageLoader {

    final MyProfileFragment fragment;

    ProfileProgressHelper(MyProfileFragment fragment, Context context, String url, String blur) {
        super(context, url, blur);
        this.fragment = fragment;
    }

    @TargetApi(21)
    @Override
    protected void onColorChanged(int progress) {
    }

}
