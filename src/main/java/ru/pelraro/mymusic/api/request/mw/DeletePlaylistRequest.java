/*
 * Deletes the playlist with the given paid and returns nothing on success. An error object in the
 * reply becomes an exception carrying its error_msg text. That exception is rethrown through
 * sneakyThrow, so it escapes parseResponse without a throws clause.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class DeletePlaylistRequest extends MwRequest implements RequestGet {

	private final String mPaid;

	public DeletePlaylistRequest(String paid) {
		mPaid = paid;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "audioplaylist.delete";
	}

	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		parameters.put("paid", mPaid);
	}

	@Override
	protected Void parseResponse(String data) {
		try {
			JSONObject root = new JSONObject(data);
			JSONObject error = root.optJSONObject("error");
			if (error!=null){
				String message = error.optString("error_msg");
				throw new Exception(message);
			}
			return null;
		} catch (Throwable t) {
			// This also rethrows a JSONException from unparsable data. The throw keyword lets the
			// compiler see that the method ends here, since sneakyThrow itself never returns
			// normally.
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
