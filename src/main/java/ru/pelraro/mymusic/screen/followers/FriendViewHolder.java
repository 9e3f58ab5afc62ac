/*
 * Keeps the avatar, name, track counter and divider views of one friend row for a RecyclerView,
 * each found once by id in the constructor. It also holds the UserInfo the adapter last bound to
 * the row.
 */
package ru.pelraro.mymusic.screen.followers;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanberen.hlplib.utils.AndroidUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.UserInfo;
import ru.pelraro.mymusic.widget.AvatarImageView;

public class FriendViewHolder extends RecyclerView.ViewHolder {

    public final AvatarImageView avatarView;
    public final TextView nameView;
    public final TextView tracksCounter;
    public final View topDivider;
    public final View bottomDivider;

    /**
     * Reassigned on every bind, so it always holds the user the row currently shows.
     */
    public UserInfo user;

    public FriendViewHolder(View itemView) {
        super(itemView);
        avatarView = (AvatarImageView) findView(R.id.image_avatar);
        nameView = (TextView) findView(R.id.text_name);
        tracksCounter = (TextView) findView(R.id.tracks_counter);
        topDivider = findView(R.id.divider_top);
        bottomDivider = findView(R.id.divider_bottom);
    }

    /**
     * Searches only inside this row's itemView and passes the result through AndroidUtils.identity
     * before the caller casts it.
     */
    public View findView(int id) {
        return (View) AndroidUtils.identity(itemView.findViewById(id));
    }
}
