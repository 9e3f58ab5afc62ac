/*
 * Flurry session listener that replays events saved as files under FlurryStats.getEventsDir(). It
 * sends them in numeric file-name order through FlurryStats.sendEvent and deletes each file after
 * trying it. FlurryStats.flurryReady is set only once a listing finds the directory empty or
 * unreadable.
 */
package ru.pelraro.mymusic.service.stats;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;

class PendingEventSender implements com.flurry.android.FlurryAgentListener {
	// Session started: send the events stored on disk, then mark Flurry as ready
	@Override
	public void onSessionStarted() {
		AppLog.debug("FlurryMW", "FlurryHelper.MyFlurryAgentListener.onSessionStarted",
			"sessionId", com.flurry.android.FlurryAgent.getSessionId());
		File eventsDir = FlurryStats.getEventsDir();
		// The directory is listed again after each batch, so files added while a batch is being
		// sent are replayed too.
		for (; ; ) {
			File[] eventFiles;
			// The empty check and the setting of flurryReady happen together under the FlurryStats
			// class lock.
			synchronized (FlurryStats.class) {
				eventFiles = eventsDir.listFiles();

				if (eventFiles == null || eventFiles.length == 0) {
					FlurryStats.flurryReady = true;
					return;
				}
			}

			Arrays.sort(eventFiles, new FileIndexComparator(PendingEventSender.this));
			for (File eventFile : eventFiles) {
				String eventName = "unknown";

				try {
					RandomAccessFile in = new RandomAccessFile(eventFile, "r");
					try {
						byte[] data = new byte[(int) in.length()];
						in.readFully(data, 0, data.length);
						// Each file holds a JSON object with a required "event" string and an
						// optional "params" array; a missing "event" throws JSONException.
						JSONObject eventData = new JSONObject(new String(data));
						String event = eventData.getString("event");
						eventName = event;
						JSONArray eventParams = eventData.optJSONArray("params");
						String[] params;
						if (eventParams != null) {
							params = new String[eventParams.length()];
							for (int j = 0; j < eventParams.length(); j++) {
								params[j] = eventParams.getString(j);
							}
						} else {
							params = new String[0];
						}

						FlurryStats.sendEvent(event, params);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					AppUtils.reportExceptionWithLog(e, true);
				} catch (JSONException e) {
					AppUtils.reportExceptionWithLog(e, true);
				} finally {
					// Runs after success and after read or parse errors alike, so a bad file is
					// dropped rather than retried; eventName stays "unknown" if reading failed
					// first.
					if (!eventFile.delete()) {
						AppUtils.reportExceptionWithLog(new Exception(
							"Failed to delete file " + eventFile + ", event " + eventName), true);
					}
				}
			}
		}
	}
}
