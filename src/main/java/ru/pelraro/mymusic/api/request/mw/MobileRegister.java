/*
 * Registers a push token with the server, together with the client version, a fixed os code and
 * the user's push settings as a bit mask. The reply is ignored.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.utils.Constants;
import ru.pelraro.mymusic.utils.MwLog;

public class MobileRegister extends MwRequest implements RequestGet {
	private final String mToken;

	public MobileRegister(String token) {
		mToken = token;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "mobile.register";
	}

	@Override
	protected Void parseResponse(String data) {
		return null;
	}

	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		super.setUrlParameters(context, parameters);
		int pushBitMask = Preferences.getPushBitMask();
		final String clientVersion = Constants.getXClientVersion();
		parameters.put("version", clientVersion);
		parameters.put("os", "3");
		// The mask is sent in decimal but logged in binary: a mask of 5 goes out as flags 5 and is
		// logged as 0b101.
		parameters.put("flags", Integer.toString(pushBitMask));
		parameters.put("token", mToken);
		MwLog.d("GCM", "Sending PUSH settings: 0b"+ Integer.toBinaryString(pushBitMask));
	}
}
