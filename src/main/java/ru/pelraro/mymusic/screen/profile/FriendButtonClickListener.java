/*
 * Toggles the subscription on click: it calls unsubscribe when the owner's user is marked
 * subscribed, and subscribe otherwise.
 */
package ru.pelraro.mymusic.screen.profile;

import android.view.View;

class FriendButtonClickListener implements View.OnClickListener {

    final FriendProfileActivity owner;

    FriendButtonClickListener(FriendProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.user.subscribed) {
            owner.unsubscribe();
        } else {
            owner.subscribe();
        }
    }
}
