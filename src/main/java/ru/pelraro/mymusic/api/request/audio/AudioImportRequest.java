/*
 * Starts or continues an audio import by calling audio.import with an import id and a resource,
 * which the factory methods set to "ok" or "vk". The reply's "import" field is mapped to an
 * ImportStep. create and process get their own steps, and every other outcome, including
 * unparsable JSON or a missing field, yields FAILED rather than an exception.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class AudioImportRequest extends BaseAudioRequest implements TextRequest {
    private final String importId;
    private final String resource;

    @Override
    protected Object wrapString(String body) {
        return parseImport(body);
    }

    public static AudioImportRequest okRequest(String importId) {
        return new AudioImportRequest(importId, "ok");
    }

    public static AudioImportRequest vkRequest(String importId) {
        return new AudioImportRequest(importId, "vk");
    }

    protected AudioImportRequest(String importId, String resource) {
        this.importId = importId;
        this.resource = resource;
    }

    @Override
    protected String getMethodName(Context context) {
        return "audio.import";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("resource", resource);
        params.put("id", importId);
    }

    protected ImportStep parseImport(String body) {
        try {
            final JSONObject object = new JSONObject(body);
            // getString throws JSONException when the key is absent, and the catch below turns
            // that into FAILED.
            final String type = object.getString("import");
            // Comparison is exact, so for example "Create" or "done" matches no case and reaches
            // the FAILED return after the try.
            switch (type) {
                case "create":
                    return ImportStep.CREATE;
                case "process":
                    return ImportStep.PROCESS;
            }
        } catch (JSONException e) {
            return ImportStep.FAILED;
        }
        return ImportStep.FAILED;
    }
}
