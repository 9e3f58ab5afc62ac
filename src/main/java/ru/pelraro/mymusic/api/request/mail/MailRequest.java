/*
 * Builds the address for each mail API call from the base URL in Constants, the subclass's method
 * path and query parameters sorted by key. It also rejects any reply whose status fails isSuccess
 * or whose text is empty. Subclasses supply the path through getApiMethod and may add query
 * parameters through setUrlParameters.
 */
package ru.pelraro.mymusic.api.request.mail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import ru.pelraro.mymusic.api.StringRequest;
import ru.pelraro.mymusic.utils.Constants;

public abstract class MailRequest extends StringRequest {
	@Override
	protected Uri getUri(Context context) {
		Uri.Builder uriBuilder = Uri.parse(Constants.getMyApiUrl()).buildUpon();
		String method = getApiMethod(context);
		// A null or empty method leaves the base path unchanged.
		if (!TextUtils.isEmpty(method)) {
			uriBuilder.appendPath(method);
		}
		//Параметры адреса добавляются отсортированными по ключу
		Map<String, String> parameters = new TreeMap<>();
		// The TreeMap sorts by key, so the same parameters give the same query string; e.g. {b=2,
		// a=1} becomes ?a=1&b=2.
		setUrlParameters(context, parameters);
		for (Map.Entry<String, String> item : parameters.entrySet()) {
			uriBuilder.appendQueryParameter(item.getKey(), item.getValue());
		}
		return uriBuilder.build();
	}

	@Override
	@SuppressWarnings("UnusedParameters")
	protected void checkResponse(Context context, int statusCode, String response) {
		// Both checks throw inside the try so that the catch rethrows them through sneakyThrow,
		// with no throws clause on this override.
		try {
			if (!isSuccess(statusCode)) {
				throw new Exception("Unknown error, statusCode = " + statusCode);
			}
			if (TextUtils.isEmpty(response)) {
				throw new IllegalStateException("No response text");
			}
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	protected abstract String getApiMethod(Context context);
	/**
	 * The default adds nothing; overrides fill the map that getUri then sorts.
	 */
	protected void setUrlParameters(Context context, Map<String, String> parameters) {}

	//Пробрасывает исключение дальше без объявления в throws
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
		// The cast to T is erased at runtime, so the original Throwable leaves unchanged; the
		// RuntimeException return type only lets callers write throw sneakyThrow(ex).
		throw (T) ex;
	}
}
