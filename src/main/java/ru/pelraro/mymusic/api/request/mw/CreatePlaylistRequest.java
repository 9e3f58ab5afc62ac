/*
 * Creates a playlist on the server from a Playlist object and parses the created playlist back
 * from the reply. EditPlaylistRequest reuses the parameters, parsing and error handling, which is
 * why mPlaylist is protected.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.Playlist;

public class CreatePlaylistRequest extends MwRequest implements RequestGet {

    protected final Playlist mPlaylist;

    public CreatePlaylistRequest(Playlist playlist) {
        mPlaylist = playlist;
    }
    

    @Override
    protected String getApiMethod(Context context) {
        return "audioplaylist.create";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        // The name is always sent. The description is sent as an empty string when null or empty,
        // while tags and cover are added only when non-null.
        parameters.put("name", mPlaylist.getTitle());
        if (!TextUtils.isEmpty(mPlaylist.description))
            parameters.put("description", mPlaylist.description);
        else
            parameters.put("description", "");
		if (mPlaylist.getTagIds() != null)
			parameters.put("tags", mPlaylist.getTagIds());
        if (mPlaylist.coverId != null)
            parameters.put("cover", mPlaylist.coverId);
    }

    @Override
    protected Playlist parseResponse(String data) throws JSONException {
        // The reply is an array whose first element describes the new playlist; an empty array
        // makes getJSONObject(0) throw JSONException.
        JSONArray root = new JSONArray(data);
        JSONObject info = root.getJSONObject(0);
        return Playlist.fromJson(info);
    }

    protected MwApiError parseError(Context context, String data) {
        MwApiError error = super.parseError(context, data);
        // Error code 204 gets a localized bad-name message in place of the server text. Other
        // errors, and a null error, pass through unchanged.
        if (error!=null&&error.getErrorCode() == 204){
            error.setErrorMessage(context.getResources().getString(R.string.bad_playlist_name));
        }
        return error;
    }
}
