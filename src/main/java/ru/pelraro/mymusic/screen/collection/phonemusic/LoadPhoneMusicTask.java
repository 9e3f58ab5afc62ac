/*
 * Queries the device's external MediaStore for audio rows flagged as music and turns each row into
 * a PhoneMusicTrack, one page of at most 1000 rows at a time, sorted by title. doBackground reads
 * the page offset from its first parameter and returns the list built by getPhoneMusicTracks as
 * the task result. getTrackCount runs a lighter query over the same selection and returns the row
 * count, capped at 1000. Both queries go through the application-wide ContentResolver.
 */
package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.lanberen.hlplib.threading.AsyncTaskManager.ManagedAsyncTask;

import java.util.ArrayList;

import ru.pelraro.mymusic.api.model.PhoneMusicTrack;
import ru.pelraro.mymusic.base.MusicApp;
import ru.pelraro.mymusic.utils.MwLog;

public class LoadPhoneMusicTask extends ManagedAsyncTask {
    private static final String TAG = LoadPhoneMusicTask.class.getSimpleName();

    private static ContentResolver getContentResolver() {
        return MusicApp.getInstance().getContentResolver();
    }

    @Override
    protected Object doBackground(Object... params) {
        // The offset must arrive boxed as an Integer in params[0]. Any other type throws
        // ClassCastException, and an empty params array throws ArrayIndexOutOfBoundsException.
        return getPhoneMusicTracks(((Integer) params[0]).intValue());
    }

    /**
     * Never returns null. A null or empty cursor yields an empty list, so callers can test
     * isEmpty() to detect the last page.
     */
    @NonNull
    public ArrayList<PhoneMusicTrack> getPhoneMusicTracks(int offset) {
        ArrayList<PhoneMusicTrack> result = new ArrayList<PhoneMusicTrack>();

        // the content provider accepts LIMIT/OFFSET appended to the sort order
        String tracksSortOrder = MediaStore.Audio.Media.TITLE + " ASC LIMIT 1000 OFFSET " + offset;

        MwLog.v(TAG, "Loading tracks from phone. offset: " + offset);
        final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACKS_PROJECTION, TRACKS_SELECTION, null, tracksSortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            // Indexes are looked up once, before the loop. Every column comes from
            // TRACKS_PROJECTION, so each lookup finds its column.
            final int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            final int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            final int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            final int albumidColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            final int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            final int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            final int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            while(cursor.moveToNext()) {
                PhoneMusicTrack track = new PhoneMusicTrack();
                track.artist = cursor.getString(artistColumn);
                track.title = cursor.getString(titleColumn);
                // MediaStore stores DURATION in milliseconds. Integer division truncates it to
                // whole seconds, so 215999 ms becomes 215.
                track.duration = cursor.getInt(durationColumn) / 1000;

                final long trackId = cursor.getLong(idColumn);
                // A row with _ID 42 gets "phone_track_42", and the same string serves as mid.
                track.userTrackId = "phone_track_" + Long.toString(trackId);
                track.mid = track.userTrackId;
                // The playable link is the row's own content URI: the external audio URI with
                // "/42" appended.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackId);
                track.setLink(uri.toString());

                final int albumId = cursor.getInt(albumidColumn);
                // An album id of 0 is treated as no album, so the cover fields stay unset.
                // Otherwise all three sizes share the same album-art content URI.
                if (albumId != 0) {
                    track.coverUrlBig = ContentUris.withAppendedId(ALBUM_ART_CONTENT_URI, albumId).toString();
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
     * Keeps only rows whose IS_MUSIC flag is nonzero. getTrackCount uses the same filter, so its
     * count matches what the pages can return.
     */
    private static final String TRACKS_SELECTION = MediaStore.Audio.AudioColumns.IS_MUSIC + "!= 0";

    /**
     * Only _ID is requested because getTrackCount needs just the number of rows.
     */
    private static final String COUNT_PROJECTION[] = { MediaStore.Audio.AudioColumns._ID };
    private static final String TRACKS_PROJECTION[] = {
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.TITLE,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ALBUM_ID };

    private static final Uri ALBUM_ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");

    public static int getTrackCount() {
        try {
            // Appending " LIMIT 1000" to the sort order caps the count at 1000, the same as one
            // page of getPhoneMusicTracks.
            final Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COUNT_PROJECTION, TRACKS_SELECTION, null, MediaStore.Audio.AudioColumns._ID + " LIMIT 1000");
            if (cursor != null) {
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
            return 0;
        } catch (SecurityException disabledReadStoragePermission) {
            return 0;
        }
    }



}
