/*
 * Sends one background HTTP request to a hit counter, tagged with a Referer built from the app's
 * version name and with any cookies stored earlier for the counter URL. It then saves each
 * Set-Cookie header of the response back into the WebView cookie store, so the next hit sends them
 * again. Errors from URL parsing, networking, package lookup or the cookie manager are passed to
 * MwUtils.handleException, and the task always returns null.
 */
package ru.pelraro.mymusic.service.stats;

import android.content.pm.PackageInfo;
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
import ru.pelraro.mymusic.utils.MwUtils;

public class LiruCounterTask extends AsyncTask<Void, Void, Void> {

	public static final String LIRU_REFERER_BASE = "http://m.app.example/android/m";
	public static final String LIRU_COUNTER = "http://counter.yadro.ru/hit";

	@Override
	protected Void doInBackground(Void... voids) {
		try {
			URL url = new URL(LIRU_COUNTER);
			try {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				try {
					MusicApp application = MusicApp.getInstance();
					PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
					// The version name is appended with no separator, so version "1.2" gives
					// LIRU_REFERER_BASE followed directly by "1.2".
					String referer = LIRU_REFERER_BASE + packageInfo.versionName;
					connection.addRequestProperty("Referer", referer);
					String cookies = CookieManager.getInstance().getCookie(LIRU_COUNTER);
					if (!TextUtils.isEmpty(cookies)) {
						connection.addRequestProperty("cookie", cookies);
					}
					// No body is read or written; only the response headers are used, and the
					// header loop below reads them after connect().
					connection.setDoInput(false);
					connection.setDoOutput(false);
					connection.connect();
					// Store cookies returned by the counter for the next hit
					for (int i = 0; ; ++i) {
						String header = connection.getHeaderFieldKey(i);
						if (header == null) {
							break;
						}
						if (header.equalsIgnoreCase("Set-Cookie")) {
							String send = connection.getHeaderField(i);
							CookieManager.getInstance().setCookie(LIRU_COUNTER, send);
						}
					}
				} catch (PackageManager.NameNotFoundException | AndroidRuntimeException e) {
					MwUtils.handleException(e);
				} finally {
					// Runs whether the headers were processed or a lookup or cookie exception was
					// caught, so the connection is released on both paths.
					connection.disconnect();
				}
			} catch (IOException e) {
				MwUtils.handleException(e);
			}
		} catch (MalformedURLException e) {
			MwUtils.handleException(e);
		}
		return null;
	}
}
