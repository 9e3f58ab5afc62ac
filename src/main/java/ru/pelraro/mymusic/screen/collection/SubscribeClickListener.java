/*
 * Handles the subscribe button. Once the network and registration checks pass, it subscribes
 * directly, or shows a confirmation dialog before unsubscribing.
 */
package ru.pelraro.mymusic.screen.collection;

import android.view.View;

import ru.pelraro.mymusic.utils.AppUtils;

class SubscribeClickListener implements View.OnClickListener {
    final NuevoPlaylistActivity activity;

    SubscribeClickListener(final NuevoPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.checkNetworkAvailable(this.activity, true) && AppUtils.ensureRegistered(this.activity.getSupportFragmentManager(), "Попытка подписаться на ПЛ")) {
            // isAdded decides the action, so from this button a subscribed playlist is only
            // unsubscribed through the dialog.
            if(!this.activity.playlist.isAdded) {
                this.activity.changeSubscription(true);
            } else {
                this.activity.showUnsubscribeDialog();
            }
        }
    }
}
