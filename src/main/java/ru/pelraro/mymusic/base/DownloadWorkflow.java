/*
 * Runs the steps before a playlist, single-track or automatic download starts. Each public entry
 * point requires registration, then prepareDownload makes sure a download directory is set. An
 * existing preference wins, a single music directory is saved at once, no directory shows a toast,
 * and several directories open a chooser dialog. Only when prepareDownload returns true does the
 * entry point start the download intent or turn on auto-download. After a chooser the flow stops
 * here, and the playlist id and track are passed to the dialog.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.service.player.PlayerController3;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import android.os.Parcel;
import android.os.Parcelable;

public class DownloadWorkflow {
	/**
	 * One mebibyte, 1024 × 1024; dividing a byte count by it gives whole megabytes, rounded down.
	 */
	public static final int BYTES_PER_MB = 1048576;
	private static final String SELECTED_INDEX = "selected_index";
	static final String PAID_KEY = AppUtils.getPrefKey(DownloadWorkflow.class, "paid");
	static final String TRACK_KEY = AppUtils.getPrefKey(DownloadWorkflow.class, "track");
	static final String SELECTED_INDEX_KEY = AppUtils.getPrefKey(DownloadWorkflow.class, SELECTED_INDEX);
	static final String PATHS_KEY = AppUtils.getPrefKey(DownloadWorkflow.class, "paths");

	public static void downloadPlaylist(FragmentActivity activity, String paid) {
		FlurryStats.logEvent("Подборка.Скачать");
		// ensureRegistered is checked first, so prepareDownload, and any chooser it opens, runs
		// only for a registered user; both must be true before the playlist download starts.
		if (AppUtils.ensureRegistered(activity.getSupportFragmentManager(), "Попытка скачать подборку") && prepareDownload(activity, activity.getSupportFragmentManager(), paid, null)) {
			PlayerIntents.startDownloadPlaylist(activity, paid);
		}
	}

	public static void downloadTrack(Context context, FragmentManager fragmentManager, String paid, MusicTrack track, String screen) {
		FlurryStats.logEvent("Трек.Скачать", new String[] { "Экран", screen });
		if (AppUtils.ensureRegistered(fragmentManager, "Попытка скачать трек") && prepareDownload(context, fragmentManager, paid, track)) {
			startTrackDownload(context, fragmentManager, paid, track);
		}
	}

	public static void downloadAutomatically(FragmentActivity activity) {
		// Passes null for both the playlist id and the track, so a chooser opened from here
		// carries nothing to download.
		if (AppUtils.ensureRegistered(activity.getSupportFragmentManager(), "Попытка скачать трек") && prepareDownload(activity, activity.getSupportFragmentManager(), null, null)) {
			startAutoDownload(activity);
		}
	}

	private static boolean prepareDownload(Context context, FragmentManager fragmentManager, String key, MusicTrack key1) {
		if (AppPreferences.getDownloadDirectory() != null) {
			return true;
		} else {
			List dirs = PlayerController3.getMusicDirs(context);
			// The directory count decides the outcome: 0 shows a toast and returns false; 1 is
			// saved as the download path and returns true; 2 or more shows the chooser and returns
			// false, so the caller starts nothing yet.
			switch (dirs.size()) {
			case 0:
				Toast.makeText(context, R.string.storage_not_available, Toast.LENGTH_SHORT).show();
				return false;
			case 1:
				AppPreferences.setDownloadPath(((File) dirs.get(0)).getPath(), true);
				return true;
			default:
				showPathChooser(context, fragmentManager, key, key1, dirs);
				return false;
			}
		}
	}

	private static void showPathChooser(Context context, FragmentManager fragmentManager, String paid, MusicTrack track, List dirs) {
		int n = dirs.size();
		// Holds one DialogItem per directory, in the order getMusicDirs returned them, so list
		// positions match indexes into dirs.
		ArrayList entries = new ArrayList(n);
		DecimalFormat format = new DecimalFormat("#,##0");
		int nInternal = 0;
		int nSdCard = 0;
		long biggestInternal = 0;
		long biggestSdCard = 0;
		int biggestInternalIndex = -1;
		int biggestSdCardIndex = -1;
		for (int i = 0; i < n; ++i) {
			File file = (File) dirs.get(i);
			// Free and total space are in bytes; despite the M suffix, they are converted to
			// megabytes only for the labels.
			long sizeM = file.getUsableSpace();
			long totalM = file.getTotalSpace();
			// Integer division floors, so 5,767,168 free bytes (5.5 MB) shows as "5", and the
			// grouping pattern shows 12345 MB as "12,345".
			String prettySizeM = format.format(sizeM / BYTES_PER_MB);
			String prettyTotalM = format.format(totalM / BYTES_PER_MB);
			String path = file.getAbsolutePath();
			String label;
			// SD card and internal directories are numbered separately, so labels count 1, 2 and
			// so on within each kind, and each kind tracks its own index with the most usable
			// space.
			if (AppUtils.isSdCardPath(path)) {
				++nSdCard;
				label = context.getString(R.string.preference_path_entry_sdcard_fmt, new Object[] { nSdCard, prettySizeM, prettyTotalM });
				// Strict greater-than keeps the first of equally large directories, and a
				// directory with 0 free bytes never becomes the biggest, so the index stays -1 if
				// every directory of that kind is full.
				if (sizeM > biggestSdCard) {
					biggestSdCardIndex = i;
					biggestSdCard = sizeM;
				}
			} else {
				++nInternal;
				label = context.getString(R.string.preference_path_entry_fmt, new Object[] { nInternal, prettySizeM, prettyTotalM });
				if (sizeM > biggestInternal) {
					biggestInternalIndex = i;
					biggestInternal = sizeM;
				}
			}
			entries.add(new DialogItem(label, path));
		}
		// Gives the chooser's initial selection, which is -1 when no directory of either kind has
		// free space.
		int selectedIndex = choosePath(biggestInternal, biggestSdCard, biggestInternalIndex, biggestSdCardIndex);
		DownloadChoiceDialog.showChoice(fragmentManager, entries, selectedIndex, paid, track);
	}

	// Prefers the SD card unless it is nearly full and internal storage has noticeably more space
	private static int choosePath(long biggestInternal, long biggestSdCard, int biggestInternalIndex, int biggestSdCardIndex) {
		if (biggestSdCardIndex >= 0) {
			// An SD card with no internal candidate is chosen outright.
			if (biggestInternalIndex < 0) {
				return biggestSdCardIndex;
			}
			// With 8 MB free on the SD card and 20 MB internal, 8 MB is under 10 MB and the 12 MB
			// gap exceeds 3 MB, so internal wins; with 8 MB against 10 MB the gap is 2 MB and the
			// SD card wins.
			if (biggestSdCard >= 10 * BYTES_PER_MB || biggestInternal - biggestSdCard <= 3 * BYTES_PER_MB) {
				return biggestSdCardIndex;
			}
		}
		return biggestInternalIndex;
	}

	static void startAutoDownload(FragmentActivity activity) {
		// Schedules a refresh, tells the user, then stores the auto-download preference; a
		// SettingsActivity host then reloads its preferences so the setting shows as on.
		PlayerIntents.scheduleRefresh(activity);
		Toast.makeText(activity, R.string.music_autodownload_will_start_shortly, Toast.LENGTH_SHORT).show();
		AppPreferences.setAutoDownload(true);
		if (activity instanceof SettingsActivity) {
			((SettingsActivity) activity).refreshPreferences();
		}
	}

	static void startTrackDownload(Context context, FragmentManager fragmentManager, String paid, MusicTrack track) {
		// Without a network, both the download intent and the toast are skipped.
		if (AppUtils.checkNetworkAvailable(context, true)) {
			PlayerIntents.startDownloadTrack(context, paid, track);
			Toast.makeText(context, R.string.music_track_download_started_toast, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A chooser entry whose toString returns the label for display and whose path is the directory
	 * to save. writeToParcel writes the label, then the path, and the Parcel constructor reads
	 * them back in that order; changing one order without the other swaps the fields.
	 */
	static class DialogItem implements Parcelable {
		private final String label;
		private final String path;
		/**
		 * Assigned a DialogItemCreator in the static block; Android looks this field up by name to
		 * rebuild items from a Parcel.
		 */
		public static Parcelable.Creator CREATOR;

		static {
			CREATOR = new DialogItemCreator();
		}

		DialogItem(String label, String path) {
			this.label = label;
			this.path = path;
		}

		public DialogItem(Parcel parcel) {
			label = parcel.readString();
			path = parcel.readString();
		}

		public String getPath() {
			return path;
		}

		@Override
		public String toString() {
			return label;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(label);
			dest.writeString(path);
		}
	}
}
