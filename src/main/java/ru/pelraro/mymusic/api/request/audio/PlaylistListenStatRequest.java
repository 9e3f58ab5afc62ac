/*
 * Reports a playlist listen under the "audioplaylist_listen" action, adding the playlist's paid to
 * the parameters StatRequest already sets.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

public class PlaylistListenStatRequest extends StatRequest {
    private final String paid;

    public PlaylistListenStatRequest(String paid) {
        super("audioplaylist_listen");
        this.paid = paid;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("paid", paid);
    }

}
