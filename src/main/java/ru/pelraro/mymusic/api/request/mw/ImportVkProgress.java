/*
 * Queries the server's audio.import_process method for the vk resource and turns the JSON reply
 * into a VkImportStatus.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.VkImportStatus;

public class ImportVkProgress extends MwRequest implements RequestGet {
    @Override
    protected String getApiMethod(Context context) {
        return "audio.import_process";
    }

    @Override
    protected void setUrlParameters(Context context, Map params) {
        super.setUrlParameters(context, params);
        params.put("resource", "vk");
    }

    /**
     * Missing fields fall back to the optInt and optString defaults: a task_exists value other
     * than 1 means no task, and absent counts become 0.
     */
    @Override
    protected VkImportStatus parseResponse(String response) throws JSONException {
        final JSONObject result = new JSONObject(response);
        boolean taskExists = result.optInt("task_exists") == 1;
        VkImportStatus.Status status = parseStatus(result.optString("status"));
        int total = result.optInt("total");
        int imported = result.optInt("imported");

        return new VkImportStatus(taskExists, status, imported, total);
    }

    @NonNull
    private VkImportStatus.Status parseStatus(String statusString) {
        VkImportStatus.Status status;
        try {
            status = VkImportStatus.Status.valueOf(statusString);
        } catch (IllegalArgumentException e) {
            status = VkImportStatus.Status.nothing;
        }
        return status;
    }
}
