/*
 * Describes what the player is playing (a display title, an optional playlist and a flag for
 * whether it came from "my music") and persists that state as one JSON object in an app-private
 * file named by STATE_STORAGE. Only the package-private set and clear methods change the state;
 * save writes it, and restore reads it back on a later start.
 */
package ru.pelraro.mymusic.service.player;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.MwLog;

public class PlaylistInfo {
	public static final String STATE_STORAGE = "PlayerPlaylistInfo";
	
	private String mTitle;					// Название альбома для отображения
	private Playlist mPlaylist;				// Может отсутствовать
	private boolean mFromMyMusic;
	
	public PlaylistInfo() {}
	
	public String getTitle() {
		return mTitle;
	}
	
	public Playlist getPlaylist() {
		return mPlaylist;
	}
	
	public boolean hasPlayList() {
		return mPlaylist != null;
	}
	
	public boolean isFromMyMusic() {
		return mFromMyMusic;
	}
	
	/**
	 * Title-only source: the playlist is dropped and the flag is reset, so hasPlayList becomes
	 * false.
	 */
	void set(String title) {
		mTitle = title;
		mPlaylist = null;
		mFromMyMusic = false;
	}
	
	/**
	 * With a null playlist the previous title is kept while the playlist itself is cleared.
	 */
	void set(Playlist playlist, boolean fromMyMusic) {
		if (playlist != null) {
			mTitle = playlist.getTitle();
		}
		mPlaylist = playlist;
		mFromMyMusic = fromMyMusic;
	}
	
	void clear() {
		mTitle = null;
		mPlaylist = null;
		mFromMyMusic = false;
	}
	
	/**
	 * The keys "title", "playlist" and "fromMy" must match those read in restore. A null title
	 * leaves the "title" key out of the JSON.
	 */
	public void save() throws IOException, JSONException {
		JSONObject jo = new JSONObject();
		jo.put("title", mTitle);
		if (mPlaylist != null) {
			jo.put("playlist", mPlaylist.toJson());
		}
		jo.put("fromMy", mFromMyMusic);
		
		File file = MusicApp.getInstance().getFileStreamPath(STATE_STORAGE);
        MwLog.e("PlaylistInfo", "Save playlist: " + mTitle);
        
		// The bytes use the platform default charset, which is the same one restore uses when
		// decoding them.
		FileOutputStream stream = new FileOutputStream(file);
		try {
			stream.write(jo.toString().getBytes());
		} finally {
			stream.close();
		}
	}
	
	/**
	 * A missing file throws from the FileInputStream constructor, before the try block, so that
	 * case reaches the caller and deletes nothing.
	 */
	public void restore() throws IOException {
		File file = MusicApp.getInstance().getFileStreamPath(STATE_STORAGE);
		final FileInputStream stream = new FileInputStream(file);
		try {
			byte[] buf = new byte[(int) file.length() * 2];
			int total = 0;
			while (true) {
				// The loop ends when read returns 0 or -1, at end of file or once the buffer is
				// full.
				int readed = stream.read(buf, total, buf.length - total);
				if (readed > 0) {
					total += readed;
				} else {
					break;
				}
			}
			final String json = new String(buf, 0, total);
			JSONObject jo = new JSONObject(json);
			mFromMyMusic = jo.optBoolean("fromMy");
			// optString gives "" when the key is absent, so a title saved as null comes back as
			// "".
			mTitle = jo.optString("title");
			JSONObject subJo = jo.optJSONObject("playlist");
			
			MwLog.e("PlaylistInfo", "Restore playlist: " + mTitle);
			
			// Without a "playlist" key, mPlaylist keeps whatever value it had before.
			if (subJo != null) {
				Playlist playlist = Playlist.fromJson(subJo);
				mPlaylist = playlist;
			}
		} catch (Throwable ignored) {
			file.delete();			// В случае несовместимости формата, продолжить инициализацию
		} finally {
			stream.close();
		}
	}
	
}
