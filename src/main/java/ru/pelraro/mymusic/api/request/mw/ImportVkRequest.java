/*
 * Asks the server's audio.import method to start importing audio for a given vk user id and
 * reports the reply's import field as a Result.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class ImportVkRequest extends MwRequest implements RequestGet {
    public enum Result {
        CREATE,
        PROCESS,
        FAILED;
    }

    /**
     * The vk user id, sent as the id URL parameter.
     */
    private final String mVkUserId;

    public ImportVkRequest(String vkUserId) {
        mVkUserId = vkUserId;
    }

    @Override
    protected String getApiMethod(Context context) {
        return "audio.import";
    }

    /**
     * The base setup runs first; resource and id are then added to the same map.
     */
    @Override
    protected void setUrlParameters(Context context, Map params) {
        super.setUrlParameters(context, params);
        params.put("resource", "vk");
        params.put("id", mVkUserId);
    }

    /**
     * Maps "create" to CREATE and "process" to PROCESS. Any other value, a missing import field or
     * malformed JSON all yield FAILED instead of an exception.
     */
    @Override
    protected Result parseResponse(String response) {
        try {
            JSONObject data = new JSONObject(response);
            String status = data.getString("import");
            Result result;
            switch (status) {
                case "create":
                    result = Result.CREATE;
                    break;
                case "process":
                    result = Result.PROCESS;
                    break;
                default:
                    result = Result.FAILED;
                    break;
            }
            return result;
        } catch (JSONException e) {
            return Result.FAILED;
        }
    }
}
