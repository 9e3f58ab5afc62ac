/*
 * Reports a listen statistic under the "audio_listen" action, sending the statid and the batch
 * number as extra parameters.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class AudioListenStatRequest extends StatRequest {
    private final String statId;
    private final String batch;

    public AudioListenStatRequest(String statId, int batch) {
        super("audio_listen");
        this.statId = statId;
        // Stored as a decimal string, so batch 3 is sent as "3".
        this.batch = Integer.toString(batch);
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("statid", statId);
        if (!TextUtils.isEmpty(batch)) {
            params.put("batch", batch);
        }
    }
}
