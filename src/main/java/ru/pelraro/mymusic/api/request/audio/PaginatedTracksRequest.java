/*
 * Fetches one page of tracks from the API method named by a TrackListType, with offset and count
 * handled by TrackListRequest. The reply's pagination object supplies the next offset and the
 * total, which go with the tracks array into the parent's parseTracks.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.TextRequest;
import ru.pelraro.mymusic.api.request.ResponseData;

public class PaginatedTracksRequest extends TrackListRequest implements TextRequest {
	private final TrackListType source;

	@Override
	protected Object wrapString(String data) throws JSONException {
		return parseTracks(data);
	}

	public PaginatedTracksRequest(Context context, int offset, int count, TrackListType source) {
		super(context, offset, count);
		this.source = source;
	}

	@Override
	protected String getMethodName(Context context) {
		return source.getApiMethod();
	}

	protected ResponseData parseTracks(String data) throws JSONException {
		JSONObject jobj = new JSONObject(data);
		JSONObject pagination = jobj.getJSONObject("pagination");
		// A missing next_offset or total reads as 0, but a missing pagination object or tracks
		// array throws JSONException.
		int next = pagination.optInt("next_offset");
		int total = pagination.optInt("total");
		return parseTracks(jobj.getJSONArray("tracks"), next, total);
	}

	@Override
	protected long getCacheDuration() {
		// Seven days, returned as 604800000 milliseconds; the stale duration below is zero.
		return TimeUnit.DAYS.toMillis(7);
	}

	@Override
	protected long getStaleDuration() {
		return 0;
	}
}
