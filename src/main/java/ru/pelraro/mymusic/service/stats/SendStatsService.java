/*
 * IntentService that uploads queued listening stats: all TrackStat rows first, then all
 * PlaylistStat rows, each sent through LoaderManager.load with a matching request. A row is
 * deleted after a successful load or after an unexpected exception, so only connection errors and
 * timeouts keep it for a later run.
 */
package ru.pelraro.mymusic.service.stats;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanberen.hlplib.http.ConnectionException;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.net.SocketTimeoutException;
import java.util.Collection;

import ru.pelraro.mymusic.api.request.audio.AudioListenStatRequest;
import ru.pelraro.mymusic.api.request.audio.PlaylistListenStatRequest;
import ru.pelraro.mymusic.utils.AppUtils;

public class SendStatsService extends IntentService {
	public SendStatsService() {
		super(SendStatsService.class.getSimpleName());
	}

	public static void startIfOnline(Context context) {
		// Starts the service only when ConnectivityManager accepts the current network type
		// reported by AndroidUtils.
		if (ConnectivityManager.isNetworkTypeValid(AndroidUtils.getNetworkType(context))) {
			context.startService(new Intent(context, SendStatsService.class));
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		for (TrackStat value : (Collection<TrackStat>) TrackStat.table.findAll()) {
			try {
				LoaderManager.load(this, new AudioListenStatRequest(value.statId, value.percent), null);

				value.delete();
			} catch (ConnectionException e) {
				AppUtils.reportException(e);
				break;
			} catch (SocketTimeoutException e) {
				// Keep the record and go on with the next one
				AppUtils.reportException(e);
			} catch (Exception e) {
				// Other failures drop the row so it is not retried.
				AppUtils.reportException(e);

				value.delete();
			}
		}
		for (PlaylistStat value : (Collection<PlaylistStat>) PlaylistStat.table.findAll()) {
			try {
				LoaderManager.load(this, new PlaylistListenStatRequest(value.playlistId), null);

				value.delete();
			} catch (ConnectionException e) {
				AppUtils.reportException(e);
				break;
			} catch (SocketTimeoutException e) {
				// Keep the record and go on with the next one
				AppUtils.reportException(e);
			} catch (Exception e) {
				AppUtils.reportException(e);

				value.delete();
			}
		}
	}
}
