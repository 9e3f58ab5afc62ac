/*
 * Click handler for friend rows that starts FriendProfileActivity with the holder's current user.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;

/**
 * Opens the profile of the user last bound to the clicked row.
 */
class FriendClickListener implements View.OnClickListener {
    final FriendsAdapter2 adapter;
    private final FriendViewHolder holder;

    FriendClickListener(FriendsAdapter2 adapter, FriendViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(view.getContext(), FriendProfileActivity.class);
        // The user is read from the holder at click time rather than captured at construction, so
        // a recycled row opens the user it shows now.
        intent.putExtra(FriendProfileActivity.EXTRA_USER, holder.user);
        view.getContext().startActivity(intent);
    }
}
