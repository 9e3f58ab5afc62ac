/*
 * Builds the request that creates a playlist on the server. addParams copies the playlist's title,
 * description, tag ids and cover id into the request parameters. wrapString turns the response
 * text into a Playlist through parsePlaylist, and parseError swaps in a localized message for
 * error code 204. The playlist field is protected so that EditPlaylistRequest can send the same
 * parameters.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.model.Playlist;

public class CreatePlaylistRequest extends BaseAudioRequest implements TextRequest {
	protected final Playlist playlist;

	@Override
	protected Object wrapString(String data) throws JSONException {
		return parsePlaylist(data);
	}

	public CreatePlaylistRequest(Playlist playlist) {
		this.playlist = playlist;
	}

	@Override
	protected String getMethodName(Context context) {
		return "audioplaylist.create";
	}

	@Override
	protected void addParams(Context context, Map params) {
		params.put("name", playlist.getTitle());
		// A null or empty description is still sent, as an empty string, so this parameter is
		// always present; tags and cover are left out entirely when null.
		if (!TextUtils.isEmpty(playlist.description)) {
			params.put("description", playlist.description);
		} else {
			params.put("description", "");
		}
		if (playlist.getTagIds() != null) {
			params.put("tags", playlist.getTagIds());
		}
		if (playlist.coverId != null) {
			params.put("cover", playlist.coverId);
		}
	}

	protected Playlist parsePlaylist(String text) throws JSONException {
		// The response must be a JSON array and only its first element is read; an empty array or
		// non-array text throws JSONException.
		return Playlist.fromJson(new JSONArray(text).getJSONObject(0));
	}

	@Override
	protected ApiError parseError(Context context, String data) {
		ApiError error = super.parseError(context, data);
		// Only code 204 gets the playlists-limit message from resources; any other error, or null,
		// is returned as the base class produced it.
		if (error != null && error.getErrorCode() == 204) {
			error.setErrorMessage(context.getResources().getString(R.string.error_playlists_limit));
		}
		return error;
	}
}
