/*
 * Opens the full-size cover screen when the cover is tapped, handing the activity's whole playlist
 * to it as the "playlist" extra.
 */
package ru.pelraro.mymusic.screen.collection;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanberen.hlplib.utils.AndroidUtils;

class CoverClickListener implements View.OnClickListener {
    final NuevoPlaylistActivity activity;

    CoverClickListener(final NuevoPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Taps do nothing while offline or when the playlist has no large cover URL;
        // TextUtils.isEmpty treats null and "" the same way.
        if(AndroidUtils.isNetworkConnected(this.activity) && !TextUtils.isEmpty(this.activity.playlist.coverUrlBig)) {
            this.activity.startActivity((new Intent(this.activity, BigImageActivity.class)).putExtra("playlist", this.activity.playlist));
        }

    }
}
