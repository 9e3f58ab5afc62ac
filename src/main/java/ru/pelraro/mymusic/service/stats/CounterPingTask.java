/*
 * Sends one hit to a fixed counter address from a background AsyncTask. The request carries the
 * app's version name in the Referer header and passes cookies through the WebView CookieManager.
 * Cookies stored for the counter address go out with the request, and each Set-Cookie header in
 * the reply is written back, so the next run sends what this one received. Every caught failure is
 * reported through AppUtils, and the task always returns null.
 */
package ru.pelraro.mymusic.service.stats;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.AppUtils;

public class CounterPingTask extends AsyncTask<Void, Void, Void> {
	public static final String counterUrl = "http://counter.yadro.ru/hit";
	/**
	 * The app's versionName is appended directly to this string to build the Referer value.
	 */
	public static final String refererUrl = "http://m.music.example/android/m";

	@Override
	protected Void doInBackground(Void... params) {
		return pingCounter(params);
	}

	protected Void pingCounter(Void... params) {
		URL url = null;
		try {
			url = new URL(counterUrl);
		} catch (MalformedURLException e) {
			AppUtils.reportException(e);
		}

		if (url != null) {
			HttpURLConnection stream = null;
			try {
				stream = (HttpURLConnection) url.openConnection();
			} catch (IOException ex) {
				AppUtils.reportException(ex);
				stream = null;
			}

			if (stream != null) {
				try {
					MusicApp app = MusicApp.getInstance();
					String versionName = app
						.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
					stream.addRequestProperty("Referer", refererUrl + versionName);

					CookieManager cm = CookieManager.getInstance();
					String cookie = cm.getCookie(counterUrl);
					if (!TextUtils.isEmpty(cookie)) {
						stream.addRequestProperty("cookie", cookie);
					}

					// No body is sent or read; only the response headers are used afterwards.
					stream.setDoInput(false);
					stream.setDoOutput(false);
					stream.connect();

					// Walks header keys by index and stops at the first index whose key is null.
					for (int i = 0; ; i++) {
						String headerKey = stream.getHeaderFieldKey(i);
						if (headerKey == null) {
							break;
						}
						if (headerKey.equalsIgnoreCase("Set-Cookie")) {
							String setCookieHeader = stream.getHeaderField(i);
							CookieManager.getInstance().setCookie(counterUrl, setCookieHeader);
						}
					}
				} catch (PackageManager.NameNotFoundException ignore) {
					AppUtils.reportException(ignore);
				} catch (AndroidRuntimeException ignore) {
					AppUtils.reportException(ignore);
				} catch (IOException ex) {
					AppUtils.reportException(ex);
				} finally {
					stream.disconnect();
				}
			}
		}
		return null;
	}
}
