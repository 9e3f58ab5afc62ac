/*
 * Completes a subscribe-state change started from FriendProfileActivity. A true result marks the
 * shown user as not subscribed and saves that user; a false result or an exception shows a short
 * error toast. Every outcome clears the activity's subscribing flag and then redraws the subscribe
 * button.
 */
package ru.pelraro.mymusic.screen.profile;

import android.widget.Toast;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.R;

class FriendActionCallback extends LoaderCallbacksAdapter<Boolean> {

    final FriendProfileActivity owner;

    FriendActionCallback(FriendProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<Boolean> loader, Boolean result) {
        super.onLoadSucceeded(loader, result);
        if (result) {
            owner.user.subscribed = false;
            owner.user.save();
        } else {
            Toast.makeText(owner, R.string.error_something_wrong, Toast.LENGTH_SHORT).show();
        }
        // The flag is cleared before the redraw so that the button is drawn from the settled
        // state.
        owner.setSubscribing(false);
        owner.updateSubscribeButton();
    }

    @Override
    public void onLoadFailed(LoaderSource<Boolean> loader, Exception e) {
        super.onLoadFailed(loader, e);
        Toast.makeText(owner, R.string.error_something_wrong, Toast.LENGTH_SHORT).show();
        owner.setSubscribing(false);
        owner.updateSubscribeButton();
    }
}
