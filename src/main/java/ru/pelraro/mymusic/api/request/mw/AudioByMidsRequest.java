/*
 * Fetches tracks for a list of mids and parses them into generic track objects with covers at the
 * sizes this device needs. The flag chosen at construction drives both isAuthorized and the API
 * method name, so the free variant is called exactly when useFreeMethod is true.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.utils.FiledUtil;
import ru.pelraro.mymusic.utils.MwUtils;

/**
 * <strong>Пользователь необязательно авторизован!</strong>
 */
public class AudioByMidsRequest extends MwRequest implements RequestGet {

	private final List mMids;
	private final String[] mCoverNames;
	private final boolean mUseFreeMethod;

	public AudioByMidsRequest(Context context, List mids) {
		this(context, mids, false);
	}

	public AudioByMidsRequest(Context context, List mids, boolean useFreeMethod) {
		mMids = mids;
		// Cover sizes are read once here and reused for both the mhmw parameter and parsing, so
		// the request and the parser agree on them.
		mCoverNames = MusicTrack.getCoverSizes(context);
		mUseFreeMethod = useFreeMethod;
	}

	@Override
	protected String getApiMethod(Context context) {
		return isAuthorized() ? "audio.by_mids" : "audio.by_mids_free";
	}

	@Override
	protected List parseResponse(String data) throws JSONException {
		// The reply must be a bare JSON array; an object or malformed text throws JSONException.
		return GenericMusicTrack.parseGenericTracks(new JSONArray(data), mCoverNames);
	}

	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		super.setUrlParameters(context, parameters);
		// MwUtils.enumIterable joins the whole mid list into one parameter value.
		parameters.put("mids", MwUtils.enumIterable(mMids));
		parameters.put("mhmw", FiledUtil.getMhMwValue(mCoverNames));
	}

	@Override
	public boolean isAuthorized() {
		return !mUseFreeMethod;
	}

}
