/*
 * Uploads an image as a playlist cover to the upload API: addParams puts the target album and
 * upload flags, openStream wraps the image read from a content Uri in a multipart body, and
 * parseUploadResult returns a StringPair of image URL and photo id. The Context is kept because
 * openStream receives none, and the stream is opened only when openStream is called.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanberen.hlplib.http.entity.RequestEntity;

import ru.pelraro.mymusic.api.EntityWrapper;
import ru.pelraro.mymusic.api.StreamRequest;
import ru.pelraro.mymusic.api.model.StringPair;
import ru.pelraro.mymusic.utils.Constants;

public class PlaylistCoverUploadRequest extends BaseAudioRequest implements StreamRequest {

    /**
     * Sent as the aid parameter of every upload.
     */
    public static final String COVER_ALBUM_ID = "_musicplaylistcover";

    private final Context context;
    private final Uri imageUri;

    @Override
    protected Object wrapString(String s) throws JSONException {
        return parseUploadResult(s);
    }

    public PlaylistCoverUploadRequest(Context context, Uri imageUri) {
        this.context = context;
        this.imageUri = imageUri;
    }

    @Override
    protected String getMethodName(Context context) {
        return "photos.upload";
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        params.put("aid", COVER_ALBUM_ID);
        params.put("skip_history", "1");
        params.put("theme", "5");
        params.put("with_filed_url", "1");
    }

    protected StringPair parseUploadResult(String data) throws JSONException {
        StringPair result = new StringPair();
        JSONObject obj = new JSONObject(data);
        // Prefers src_filed and falls back to src_small when it is missing or empty; optString
        // gives an empty string for absent keys, so either field may end up empty.
        result.first = obj.optString("src_filed");
        if (TextUtils.isEmpty(result.first)) {
            result.first = obj.optString("src_small");
        }
        result.second = obj.optString("pid");
        return result;
    }

    @Override
    protected String getBaseUrl() {
        // Uploads go to the upload endpoint instead of the default base URL.
        return Constants.getUploadApiUrl();
    }

    @Override
    public RequestEntity openStream() throws FileNotFoundException {
        MultipartEntity requestEntity = new MultipartEntity();
        // ContentResolver.openInputStream throws FileNotFoundException if the Uri cannot be
        // opened, which openStream passes on.
        InputStream inputStream = context.getContentResolver().openInputStream(imageUri);
        InputStreamBody body = new InputStreamBody(inputStream,
                "image/jpeg",
                imageUri.getLastPathSegment());
        requestEntity.addPart("img_file", body);
        return new EntityWrapper(requestEntity);
    }

}
