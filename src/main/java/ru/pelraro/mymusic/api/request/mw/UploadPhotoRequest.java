/*
 * Uploads an image as a multipart POST to a separate upload base URL and returns the stored
 * photo's id and URL. setUrlParameters adds the album named by COVER_ALBUM and fixed flags to the
 * base parameters. getBodyEntity opens the Uri through the Context's ContentResolver and streams
 * it as the img_file part. parseResponse uses src_filed and falls back to src_small when it is
 * empty.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lanberen.hlplib.net.entity.HttpEntity;

import java.io.FileNotFoundException;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.MultipartEntityWrapper;
import ru.pelraro.mymusic.api.RequestPostMultipart;
import ru.pelraro.mymusic.api.model.PhotoInfo;
import ru.pelraro.mymusic.utils.Constants;

public class UploadPhotoRequest extends MwRequest implements RequestPostMultipart {
    /**
     * Sent as aid, so every upload goes to this fixed album.
     */
    public static final String COVER_ALBUM = "_musicplaylistcover";

    private final Uri mUri;
    private final Context mContext;

    public UploadPhotoRequest(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    @Override
    protected String getApiMethod(Context context) {
        return "photos.upload";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        urlParameters.put("aid", COVER_ALBUM);
        urlParameters.put("skip_history", "1");
        urlParameters.put("theme", "5");
        urlParameters.put("with_filed_url", "1");
    }

    @Override
    protected String getBaseApiUrl() {
        return Constants.getUploadApiUrl();
    }

    @Override
    protected PhotoInfo parseResponse(final String response) throws JSONException {
        final PhotoInfo info = new PhotoInfo();

        final JSONObject object = new JSONObject(response);
        info.filedUrl = object.optString("src_filed");
        // optString gives an empty string for a missing key. A reply with neither URL field leaves
        // filedUrl empty, and a missing pid gives an empty pid.
        if (TextUtils.isEmpty(info.filedUrl)) {
            info.filedUrl = object.optString("src_small");
        }
        info.pid = object.optString("pid");
        return info;
    }

    @Override
    public HttpEntity getBodyEntity() throws FileNotFoundException {
        MultipartEntity entity = new MultipartEntity();
        // openInputStream throws FileNotFoundException for an unreadable Uri, and the exception
        // leaves getBodyEntity. The part is labelled image/jpeg whatever the content, and its file
        // name is the Uri's last path segment.
        entity.addPart("img_file", new InputStreamBody(mContext.getContentResolver().openInputStream(mUri),
                "image/jpeg", mUri.getLastPathSegment()));
        return new MultipartEntityWrapper(entity);
    }
}
