/*
 * Keeps direct references to the views of one follower row, each looked up once by id in the
 * constructor so binding code can set them without searching the layout again. Along with the
 * avatar, name, track counter and the two dividers, it also holds a group image and a group text
 * view.
 */
package ru.pelraro.mymusic.screen.followers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.hlplib.utils.ViewHolder;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.widget.AvatarImageView;

public class FollowerViewHolder extends ViewHolder {

    public final ImageView groupImage;
    public final TextView groupText;
    public final AvatarImageView avatarView;
    public final TextView nameView;
    public final TextView tracksCounter;
    public final View topDivider;
    public final View bottomDivider;

    /**
     * Each cast assumes the inflated layout has a view of that exact type under the id, otherwise
     * construction fails with a ClassCastException.
     */
    public FollowerViewHolder(View itemView) {
        super(itemView);
        groupImage = (ImageView) findView(R.id.image_group);
        groupText = (TextView) findView(R.id.text_group);
        avatarView = (AvatarImageView) findView(R.id.image_avatar);
        nameView = (TextView) findView(R.id.text_name);
        tracksCounter = (TextView) findView(R.id.tracks_counter);
        topDivider = findView(R.id.divider_top);
        bottomDivider = findView(R.id.divider_bottom);
    }
}
