/*
 * Casts each item to a UserInfo and prefetches its avatar through AvatarImageView at a fixed pixel
 * size.
 */
package ru.pelraro.mymusic.utils;

import android.content.Context;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.widget.AvatarImageView;

public class UserPrefetchListener implements PrefetchListener {

    private final Context context;
    private final int avatarSize;

    public UserPrefetchListener(Context context) {
        this.context = context;
        // The avatar size in pixels is read once here and reused for every prefetch.
        this.avatarSize = context.getResources().getDimensionPixelSize(R.dimen.mw_friend_music_avatar_size);
    }

    @Override
    public void prefetchItem(Object object, int position) {
        prefetchUser((UserInfo) object, position);
    }

    public void prefetchUser(UserInfo userInfo, int position) {
        AvatarImageView.prefetch(context, userInfo, avatarSize);
    }

}
