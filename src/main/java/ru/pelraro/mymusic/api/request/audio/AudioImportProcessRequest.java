/*
 * Asks audio.import_process for the progress of an import from one resource. The protected
 * constructor means the resource is set by the factory methods, as "vk" or "ok". The JSON reply
 * becomes an AudioImportResult holding whether a task exists, its status, and the imported and
 * total counts. Missing numeric fields read as 0.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class AudioImportProcessRequest extends BaseAudioRequest implements TextRequest {
    private final String resource;

    @Override
    protected Object wrapString(String body) throws JSONException {
        return parseProcess(body);
    }

    public static AudioImportProcessRequest vkRequest() {
        return new AudioImportProcessRequest("vk");
    }

    public static AudioImportProcessRequest okRequest() {
        return new AudioImportProcessRequest("ok");
    }

    protected AudioImportProcessRequest(String resource) {
        this.resource = resource;
    }

    @Override
    protected String getMethodName(Context context) {
        return "audio.import_process";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("resource", resource);
    }

    protected AudioImportResult parseProcess(String body) throws JSONException {
        final JSONObject object = new JSONObject(body);
        // task_exists counts as true only when it equals 1, so an absent value or any other number
        // gives false.
        final boolean tasksExists = object.optInt("task_exists") == 1;
        final ImportStatus status = parseStatus(object.optString("status"));
        final int total = object.optInt("total");
        final int imported = object.optInt("imported");
        // The constructor takes imported before total, the reverse of the order they are read
        // above.
        return new AudioImportResult(tasksExists, status, imported, total);
    }

    @NonNull
    private ImportStatus parseStatus(String status) {
        try {
            return ImportStatus.valueOf(status);
        } catch (IllegalArgumentException e) {
            return ImportStatus.nothing;
        }
    }
}
