/*
 * Reports an audioplaylist_listen statistics event for the playlist given by paid. It adds paid to
 * the action parameter that StatConsumerRequest sets.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

public class StatPlaylistListenRequest extends StatConsumerRequest {
    private final String mPaid;

    public StatPlaylistListenRequest(String paid) {
        super("audioplaylist_listen");
        mPaid = paid;
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("paid", mPaid);
    }
}
