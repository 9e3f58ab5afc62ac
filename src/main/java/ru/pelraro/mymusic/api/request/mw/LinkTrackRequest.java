/*
 * Adds one track, given by mid, to a playlist, given by paid. An error with code 204 gets a
 * localized message about adding to the playlist in place of the server text.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.RequestGet;

public class LinkTrackRequest extends MwRequest implements RequestGet {

	private final String mPlaylistId;
	private final String mTrackId;

	public LinkTrackRequest(String playlistId, String trackId) {
		mPlaylistId = playlistId;
		mTrackId = trackId;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "audioplaylist.link_track";
	}

	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		parameters.put("paid", mPlaylistId);
		parameters.put("mid", mTrackId);
		super.setUrlParameters(context, parameters);
	}

	@Override
	protected Void parseResponse(String data) {
		// The body is not read; every reply that reaches this method yields null.
		return null;
	}

	@Override
	protected MwApiError parseError(Context context, String data) {
		MwApiError error = super.parseError(context, data);
		if (error!=null&&error.getErrorCode() == 204){
			error.setErrorMessage(context.getResources().getString(R.string.error_add_to_playlist_empty));
		}
		return error;
	}
}
