/*
 * Loads music from the device's MediaStore as a DialogTask subclass. compute takes the offset from
 * its first argument, and queryTracks reads one page of music rows sorted by title. Each row
 * becomes a PhoneMusicTrack with a prefixed id, a content link and, when the row has an album, an
 * album art URI. count reports how many music rows exist, capped at one page.
 */
package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.lanberen.hlplib.task.DialogTask;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.PhoneMusicTrack;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.AppLog;

public class PhoneTracksLoader extends DialogTask {
    private static final String TAG = PhoneTracksLoader.class.getSimpleName();

    /**
     * Base URI for album art. An album id is appended to it to get a cover URI.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Keeps only rows whose IS_MUSIC column is nonzero.
     */
    private static final String IS_MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
    private static final String[] PROJECTION = { BaseColumns._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID };
    /**
     * A projection of just the id column, enough for count().
     */
    private static final String[] ID_PROJECTION = { BaseColumns._ID };

    @Override
    protected Object compute(Object[] param) {
        // The first parameter is the page offset.
        return loadTracksFromArgs((Integer[]) param);
    }

    private static ContentResolver contentResolver() {
        return MusicApp.getInstance().getContentResolver();
    }

    protected ArrayList loadTracksFromArgs(Integer... params) {
        return queryTracks(params[0]);
    }

    @NonNull
    public ArrayList queryTracks(int offset) {
        ArrayList result = new ArrayList();
        int limit = PhoneMusicFragment.PAGE_SIZE;
        // LIMIT and OFFSET are appended to the sort clause so the provider returns one page;
        // offset 2000 gives "TITLE ASC LIMIT 1000 OFFSET 2000".
        String sort = MediaStore.Audio.AudioColumns.TITLE + " ASC LIMIT " + limit + " OFFSET " + offset;
        AppLog.verbose(TAG, "Loading tracks from phone. offset: " + offset);
        Cursor cursor = contentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION, IS_MUSIC_SELECTION, null, sort);
        // A null cursor or zero rows gives an empty list. Any non-null cursor is closed on both
        // branches.
        if(cursor != null && cursor.getCount() > 0) {
            // Column indexes are looked up once, before the row loop.
            int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int albumIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            while(cursor.moveToNext()) {
                PhoneMusicTrack track = new PhoneMusicTrack();
                track.artist = cursor.getString(artistIndex);
                track.title = cursor.getString(titleIndex);
                // MediaStore duration is in milliseconds; integer division keeps whole seconds, so
                // 215999 becomes 215.
                track.duration = cursor.getInt(durationIndex) / 1000;
                long mediaId = cursor.getLong(idIndex);
                // MediaStore id 42 becomes "phone_track_42", which is used as both userTrackId and
                // mid.
                track.userTrackId = "phone_track_" + Long.toString(mediaId);
                track.mid = track.userTrackId;
                // The link is the audio row's content URI with its MediaStore id appended.
                Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
                track.setLink(trackUri.toString());

                int albumId = cursor.getInt(albumIdIndex);
                // Album id 0 counts as no album, and the covers stay unset. Otherwise all three
                // cover sizes share one album art URI.
                if(albumId != 0) {
                    Uri albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
                    track.coverUrlBig = albumArtUri.toString();
                    track.coverUrlMedium = track.coverUrlBig;
                    track.coverUrlSmall = track.coverUrlBig;
                }

                result.add(track);
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Counts music rows with a LIMIT of PAGE_SIZE, so it returns at most 1000. A SecurityException
     * or a null cursor gives 0. The finally block closes the cursor even if getCount throws.
     */
    public static int count() {
        try {
            Cursor cursor = contentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ID_PROJECTION,
                IS_MUSIC_SELECTION, null, BaseColumns._ID + " LIMIT " + PhoneMusicFragment.PAGE_SIZE);
            if (cursor != null) {
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            // no access to media storage
        }
        return 0;
    }
}
