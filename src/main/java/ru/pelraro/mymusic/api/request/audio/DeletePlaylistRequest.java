/*
 * Sends the audioplaylist.delete call for one playlist id and checks the reply only for an error
 * object; a reply without one gives null.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;

public class DeletePlaylistRequest extends BaseAudioRequest implements TextRequest {
	private final String playlistId;

	@Override
	protected Object wrapString(String data) {
		return parseResponse(data);
	}

	public DeletePlaylistRequest(String playlistId) {
		this.playlistId = playlistId;
	}

	@Override
	protected String getMethodName(Context context) {
		return "audioplaylist.delete";
	}

	@Override
	protected void addParams(Context context, Map params) {
		// Only the playlist id is added; the base class's addParams is not called here.
		params.put("paid", playlistId);
	}

	protected Void parseResponse(String data) {
		try {
			JSONObject root = new JSONObject(data);
			JSONObject error = root.optJSONObject("error");
			if (error != null) {
				// An error object becomes an Exception carrying error_msg, and invalid JSON throws
				// JSONException inside the same try; both leave unwrapped through rethrow, so
				// wrapString declares no checked exception.
				throw new Exception(error.optString("error_msg"));
			}
			return null;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it as checked
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
