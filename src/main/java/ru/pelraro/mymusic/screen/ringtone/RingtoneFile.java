/*
 * Pairs a prepared source file with its length as reported by MediaPlayer.getDuration, in
 * milliseconds.
 */
package ru.pelraro.mymusic.screen.ringtone;

import java.io.File;

class RingtoneFile {
	public final File file;
	public final long duration;

	public RingtoneFile(File file, long duration) {
		this.file = file;
		this.duration = duration;
	}
}
