/*
 * Loads one page of a track compilation; the Compilation constant picks which audioplaylist method
 * is called. The reply's pagination numbers and tracks array are handed to parsePagination from
 * MusicRequestBase. Replies are cached with a fixed long TTL and a soft TTL of 0.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.request.PaginationResponse;

public class FavoritesTracksRequest extends MusicRequestBase implements RequestGet {
	private final Compilation mCompilation;

	public FavoritesTracksRequest(Context context, int limit, int offset, Compilation compilation) {
		super(context, limit, offset);
		mCompilation = compilation;
	}

	@Override
	protected String getApiMethod(Context context) {
		return mCompilation.method();
	}

	protected long getCacheTtl() {
		// 7*24*60*60*1000 = 604,800,000, which is seven days when read as milliseconds; the
		// product still fits in an int.
		return 7 * 24 * 60 * 60 * 1000;
	}

	@Override
	protected long getSoftCacheTtl() {
		return 0;
	}

	@Override
	protected PaginationResponse parseResponse(String data) throws JSONException {
		final JSONObject root = new JSONObject(data);
		// The pagination object and the tracks array are required and throw JSONException when
		// missing, while next_offset and total default to 0.
		final JSONObject jsPagination = root.getJSONObject("pagination");
		int nextOffset = jsPagination.optInt("next_offset");
		int total = jsPagination.optInt("total");
		return parsePagination(root.getJSONArray("tracks"), nextOffset, total);
	}

	public enum Compilation {
		MY_FAVORITES {
			@Override
			public String method() {
				return "audioplaylist.popular_tracks";
			}
		}, MY_RECENT {
			@Override
			public String method() {
				return "audioplaylist.recent_tracks";
			}
		}, RECENTLY_ADDED {
			@Override
			public String method() {
				return "audioplaylist.last_append_tracks";
			}
		}, FRIENDS_FAVORITES {
			@Override
			public String method() {
				return "audioplaylist.friends_popular_tracks";
			}
		};

		public abstract String method();
	}
}
