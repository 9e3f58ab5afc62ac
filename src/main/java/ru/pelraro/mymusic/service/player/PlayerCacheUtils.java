/*
 * Chooses the directory for the player's proxy cache among the external cache roots, and can empty
 * a directory's direct children.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;

import ru.pelraro.mymusic.utils.AppUtils;

public class PlayerCacheUtils {
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, the free space an SD card root needs in order to be
	 * chosen at once.
	 */
	private static final long MIN_FREE_SPACE = 20 * 1024 * 1024;

	public static void clearDirectory(File dir) {
		if (dir.exists()) {
			// Only direct children are deleted, and File.delete leaves a non-empty subdirectory in
			// place.
			for (File file : dir.listFiles()) {
				file.delete();
			}
		}
	}

	public static File pickCacheDirectory(Context context) {
		File[] roots = ContextCompat.getExternalCacheDirs(context);
		if (roots == null || roots.length == 0) {
			return null;
		}

		File sdDir = null;
		for (File root : roots) {
			if (root != null) {
				// An SD card root with more than 20 MB free wins at once. One with less is emptied
				// but still competes below.
				if (AppUtils.isSdCardPath(root.getAbsolutePath())) {
					if (root.getUsableSpace() > MIN_FREE_SPACE) {
						return new File(root, "PlayerProxy");
					} else {
						clearDirectory(root);
					}
				}
				// Otherwise the root with the most usable space is kept. If no root is usable, the
				// internal cache directory is used.
				if (sdDir == null || sdDir.getUsableSpace() < root.getUsableSpace()) {
					sdDir = root;
				}
			}
		}
		if (sdDir == null) {
			sdDir = context.getCacheDir();
		}
		return new File(sdDir, "PlayerProxy");
	}
}
