/*
 * Opens FriendProfileActivity for the user currently bound to the tapped holder, reading the user
 * at click time.
 */
package ru.pelraro.mymusic.screen.followers;

import android.content.Intent;
import android.view.View;

import ru.pelraro.mymusic.screen.profile.FriendProfileActivity;

class PeopleAdapterNewOnUserClickListener implements View.OnClickListener {
    final PeopleAdapterNew adapter;
    private final PeopleAdapterNew.Holder mHolder;

    public PeopleAdapterNewOnUserClickListener(PeopleAdapterNew adapter, PeopleAdapterNew.Holder holder) {
        this.adapter = adapter;
        mHolder = holder;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(view.getContext(), FriendProfileActivity.class);
        // The user comes from the holder when tapped, so recycling does not leave a stale user.
        intent.putExtra(FriendProfileActivity.EXTRA_USER, mHolder.userInfo);

        view.getContext().startActivity(intent);
    }
}
