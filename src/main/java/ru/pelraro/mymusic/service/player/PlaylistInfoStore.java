/*
 * Keeps the title, optional playlist and fromMy flag of the current playback source, and persists
 * them as one JSON object in the app's private file PlayerPlaylistInfo. save writes the current
 * fields, and restore reads them back and deletes the file when its content cannot be read or
 * parsed.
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
import ru.pelraro.mymusic.utils.AppLog;

public class PlaylistInfoStore {
    public static final String FILE_NAME = "PlayerPlaylistInfo";

    private String title;
    private Playlist playlist;
    private boolean fromMy;

    public String getTitle() {
        return title;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public boolean hasPlaylist() {
        return playlist != null;
    }

    public boolean isFromMy() {
        return fromMy;
    }

    /**
     * A bare title drops any playlist and resets fromMy, so a title-only source never keeps an
     * earlier playlist.
     */
    void setTitle(String title) {
        this.title = title;
        playlist = null;
        fromMy = false;
    }

    void setPlaylist(Playlist playlist, boolean fromMy) {
        if (playlist != null) {
            this.title = playlist.getTitle();
        }
        this.playlist = playlist;
        this.fromMy = fromMy;
    }

    void clear() {
        title = null;
        playlist = null;
        fromMy = false;
    }

    public void save() throws IOException, JSONException {
        JSONObject obj = new JSONObject();
        // org.json drops a key that is put with a null value, so a null title is left out of the
        // file and restore reads it back as an empty string.
        obj.put("title", title);
        if (playlist != null) {
            obj.put("playlist", playlist.toJson());
        }
        obj.put("fromMy", fromMy);
        File file = MusicApp.getInstance().getFileStreamPath(FILE_NAME);
        AppLog.error("PlaylistInfo", "Save playlist: " + title);
        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(obj.toString().getBytes());
        } finally {
            stream.close();
        }
    }

    public void restore() throws IOException {
        File file = MusicApp.getInstance().getFileStreamPath(FILE_NAME);
        // A missing file makes this constructor throw before the try block, so that IOException
        // reaches the caller and nothing is deleted.
        FileInputStream stream = new FileInputStream(file);
        try {
            // The buffer is twice the file length, so a 120-byte file gets 240 bytes; the loop
            // ends when read returns -1 at end of file, or 0 once the buffer is full.
            byte[] buf = new byte[(int) file.length() * 2];
            int total = 0;
            for (int read; (read = stream.read(buf, total, buf.length - total)) > 0; ) {
                total += read;
            }
            String s = new String(buf, 0, total);
            JSONObject obj = new JSONObject(s);
            fromMy = obj.optBoolean("fromMy");
            title = obj.optString("title");
            JSONObject playlistObj = obj.optJSONObject("playlist");
            AppLog.error("PlaylistInfo", "Restore playlist: " + title);
            // When the JSON has no playlist, the playlist already held stays in place, and on a
            // parse failure the fields set before it keep their new values.
            if (playlistObj != null) {
                playlist = Playlist.fromJson(playlistObj);
            }
        } catch (Throwable ignored) {
            // a broken file is dropped
            file.delete();
        } finally {
            stream.close();
        }
    }
}
