/*
 * Reports an audio_listen statistics event through StatConsumerRequest, adding a stat id and a
 * batch count.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class StatAudioListenRequest extends StatConsumerRequest {
    private final String mStatId;
    private final String mBatch;

    public StatAudioListenRequest(String statId, int batchCount) {
        super("audio_listen");
        mStatId = statId;
        // Any count is converted and sent, so 0 becomes "0" and is still put as batch.
        mBatch = Integer.toString(batchCount);
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("statid", mStatId);
        if (!TextUtils.isEmpty(mBatch)) {
            urlParameters.put("batch", mBatch);
        }
    }
}
