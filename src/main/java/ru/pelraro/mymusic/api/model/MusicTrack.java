/*
 * Models a music track that can be filled from a server JSON object, a database Cursor, a Parcel
 * or another track, and written back to ContentValues or a Parcel. COLUMN_NAMES and the *_INDEX
 * constants follow one order, so readFrom and writeTo address the same column by the same index.
 * The Parcel constructor reads fields in the order writeToParcel writes them. Subclasses pass a
 * factory to parseTrack and parseTracks so the static parsers create the right subclass. Playable
 * links are built on demand by swapping the current session key into the stored link.
 */
package ru.pelraro.mymusic.api.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanberen.hlplib.database.CursorHelper;
import com.lanberen.hlplib.database.Entity;
import com.lanberen.hlplib.database.Table;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;

public abstract class MusicTrack extends Entity implements Parcelable, Track {

    /**
     * Column order matters: each *_INDEX below is counted from the end of ID_COLUMNS, so inserting
     * or moving a name here means shifting the indexes to match.
     */
    protected static final String[] COLUMN_NAMES = concatColumns(ID_COLUMNS,
            "link",
            "sample",
            "owner",
            "isAdded",
            "duration",
            "size",
            "uploader",
            "mid", "artist", "title", "coverUrlSmall", "coverUrlMedium", "coverUrlBig", "statId",
            "userTrackId",
            "isHighQuality", "isCopyrighted");

    /**
     * The first own column comes right after the base class's id columns; with, say, one id
     * column, link is index 1 and isCopyrighted is index 17.
     */
    protected static final int LINK_INDEX = ID_COLUMNS.length;
    protected static final int SAMPLE_INDEX = LINK_INDEX + 1;
    protected static final int OWNER_INDEX = SAMPLE_INDEX + 1;
    protected static final int IS_ADDED_INDEX = OWNER_INDEX + 1;
    protected static final int DURATION_INDEX = IS_ADDED_INDEX + 1;
    protected static final int SIZE_INDEX = DURATION_INDEX + 1;
    protected static final int UPLOADER_INDEX = SIZE_INDEX + 1;
    /**
     * The mid, artist and title indexes are public, so code outside the class can read these
     * columns from a cursor directly.
     */
    public static final int MID_INDEX = UPLOADER_INDEX + 1;
    public static final int ARTIST_INDEX = MID_INDEX + 1;
    public static final int TITLE_INDEX = ARTIST_INDEX + 1;
    protected static final int COVER_SMALL_INDEX = TITLE_INDEX + 1;
    protected static final int COVER_MEDIUM_INDEX = COVER_SMALL_INDEX + 1;
    protected static final int COVER_BIG_INDEX = COVER_MEDIUM_INDEX + 1;
    protected static final int STAT_ID_INDEX = COVER_BIG_INDEX + 1;
    protected static final int USER_TRACK_ID_INDEX = STAT_ID_INDEX + 1;
    protected static final int HIGH_QUALITY_INDEX = USER_TRACK_ID_INDEX + 1;
    protected static final int COPYRIGHTED_INDEX = HIGH_QUALITY_INDEX + 1;

    /**
     * Raw links as stored; getPlayableLink and getPlayableLinkSample return copies with the
     * current session key put in.
     */
    private String link;
    private String linkSample;

    public String owner;
    public boolean isAdded;
    public int duration;
    public long size;
    public String uploader;

    /**
     * Placeholder until parsing, cursor reading, unparcelling or copying sets it; equals and
     * hashCode call methods on mid, so they expect it non-null.
     */
    public String mid = "Not initialized";
    public String artist;
    public String title;
    public String coverUrlSmall;
    public String coverUrlMedium;
    public String coverUrlBig;
    public String statId;
    public String userTrackId;
    public boolean isHighQuality;
    public boolean isCopyrighted;

    @Override
    public void copyFrom(Entity track) {
        copyFrom((MusicTrack) track);
    }

    /**
     * Returns three size strings, small, medium and big, in the order parseTrack uses them as keys
     * of the img object. Small and medium are square sizes from dimension resources.
     */
    public static String[] getCoverSizes(Context context) {
        int coverSizeSmall = context.getResources().getDimensionPixelSize(R.dimen.mw_track_cover_small_size);
        int coverSizeMedium = context.getResources().getDimensionPixelSize(R.dimen.mw_track_cover_medium_size);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Big covers are two thirds of the shorter screen side, so a 1080x1920 display gives 720.
        final int coverSizeBig = (2 * Math.min(metrics.widthPixels, metrics.heightPixels)) / 3;
        return ImageUrlBuilder.toSizeStrings(coverSizeSmall, coverSizeSmall,
                coverSizeMedium, coverSizeMedium,
                coverSizeBig, coverSizeBig);
    }

    /**
     * The key comes from AndroidUtils.hashString of the link; getCacheFile names cache files after
     * it.
     */
    public static String toCacheKey(String link) {
        return AndroidUtils.hashString(link);
    }

    /**
     * Returns null when the link is empty or no download directory is set, otherwise a file in
     * that directory named after the link's cache key with the .encoded extension; the file is
     * neither created nor checked for existence.
     */
    public static File getCacheFile(String link) {
        File destination = null;
        if (!TextUtils.isEmpty(link)) {
            File dir = AppPreferences.getDownloadDirectory();
            if (dir != null) {
                destination = new File(dir, toCacheKey(link) + ".encoded");
            }
        }
        return destination;
    }

    /**
     * Fills a new factory-made track using opt lookups, so missing keys give empty strings, 0 or
     * false instead of throwing. The three flags are true only for the integer 1.
     */
    protected static MusicTrack parseTrack(JSONObject track, String[] coverSizes, MusicTrackFactory factory) {
        final MusicTrack musicTrack = factory.create();
        musicTrack.link = track.optString("link");
        musicTrack.linkSample = track.optString("link_sample");
        musicTrack.owner = track.optString("owner");
        musicTrack.isAdded = track.optInt("is_added", 0) == 1;
        musicTrack.duration = track.optInt("duration");
        musicTrack.size = track.optInt("size");
        musicTrack.uploader = track.optString("uploader");
        musicTrack.mid = track.optString("mid");
        // A JSON null artist becomes an empty string instead of the text optString gives for a
        // null value.
        musicTrack.artist = track.isNull("artist") ? "" : track.optString("artist");
        musicTrack.title = track.optString("title");
        musicTrack.statId = track.optString("statid");
        musicTrack.userTrackId = track.optString("user_track_id");
        // Without an img object the cover URLs stay null; with one, coverSizes must hold at least
        // three entries.
        final JSONObject img = track.optJSONObject("img");
        if (img != null) {
            musicTrack.coverUrlSmall = img.optString(coverSizes[0]);
            musicTrack.coverUrlMedium = img.optString(coverSizes[1]);
            musicTrack.coverUrlBig = img.optString(coverSizes[2]);
        }
        musicTrack.isHighQuality = track.optInt("high_quality", 0) == 1;
        musicTrack.isCopyrighted = track.optInt("is_copyrighted", 0) == 1;
        return musicTrack;
    }

    /**
     * A null array gives an empty list, and a null ignoredMids skips nothing. An element that is
     * not a JSON object throws JSONException and no list is returned.
     */
    protected static ArrayList parseTracks(JSONArray tracks, String[] coverSizes, Set ignoredMids, MusicTrackFactory factory) throws JSONException {
        final ArrayList<MusicTrack> musicTracks = new ArrayList<MusicTrack>();
        if (tracks != null) {
            final int count = tracks.length();
            musicTracks.ensureCapacity(count);
            for (int i = 0; i < count; i++) {
                final JSONObject trackJson = tracks.getJSONObject(i);
                final String mid = trackJson.optString("mid");
                if (mid != null && (ignoredMids == null || !ignoredMids.contains(mid))) {
                    musicTracks.add(parseTrack(trackJson, coverSizes, factory));
                }
            }
        }
        return musicTracks;
    }

    protected static ArrayList parseTracks(JSONArray tracks, String[] coverSizes, MusicTrackFactory factory) throws JSONException {
        return parseTracks(tracks, coverSizes, null, factory);
    }

    // Puts the current session key into the link's session_key query parameter
    private static String refreshSessionKey(String link) {
        // The link is rewritten only when it is non-empty, the user is logged in, and session_key
        // appears after the '?'; otherwise it is returned unchanged.
        if (!TextUtils.isEmpty(link) && AppPreferences.isLoggedIn()) {
            int queryPos = link.indexOf('?');
            if (queryPos >= 0) {
                int keyPos = link.indexOf("session_key", queryPos);
                if (keyPos >= 0) {
                    // The value starts one character past the name, skipping the '=', and runs to
                    // the next '&' or the end, so "a?session_key=old&x=1" becomes
                    // "a?session_key=NEW&x=1".
                    int startPos = keyPos + "session_key".length() + 1;
                    int endPos = link.indexOf('&', startPos);
                    if (endPos < 0) {
                        endPos = link.length();
                    }
                    final StringBuilder stringBuilder = new StringBuilder(link);
                    stringBuilder.replace(startPos, endPos, AppPreferences.getAuthAccessToken());
                    link = stringBuilder.toString();
                }
            }
        }
        return link;
    }

    /**
     * Subclasses pass their Table, or null when the track is not tied to one.
     */
    protected MusicTrack(Table table) {
        super(table);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as single
     * bytes, with 0 meaning false.
     */
    protected MusicTrack(Table table, Parcel in) {
        super(table);
        link = in.readString();
        linkSample = in.readString();
        owner = in.readString();
        isAdded = in.readByte() != 0;
        duration = in.readInt();
        size = in.readLong();
        uploader = in.readString();
        mid = in.readString();
        artist = in.readString();
        title = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMedium = in.readString();
        coverUrlBig = in.readString();
        statId = in.readString();
        userTrackId = in.readString();
        isHighQuality = in.readByte() != 0;
        isCopyrighted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(linkSample);
        dest.writeString(owner);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeString(uploader);
        dest.writeString(mid);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMedium);
        dest.writeString(coverUrlBig);
        dest.writeString(statId);
        dest.writeString(userTrackId);
        dest.writeByte((byte) (isHighQuality ? 1 : 0));
        dest.writeByte((byte) (isCopyrighted ? 1 : 0));
    }

    @Override
    public String toString() {
        return "MusicTrack{" +
                "mid='" + mid + '\'' +
                ", artist='" + artist + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * Copies the Entity state first, then every track field through copyFields.
     */
    public void copyFrom(MusicTrack track) {
        super.copyFrom(track);
        copyFields(track);
    }

    @Override
    protected void readFrom(Cursor cursor) {
        super.readFrom(cursor);
        link = cursor.getString(LINK_INDEX);
        linkSample = cursor.getString(SAMPLE_INDEX);
        owner = cursor.getString(OWNER_INDEX);
        isAdded = CursorHelper.getBoolean(cursor, IS_ADDED_INDEX);
        duration = cursor.getInt(DURATION_INDEX);
        size = cursor.getLong(SIZE_INDEX);
        uploader = cursor.getString(UPLOADER_INDEX);
        mid = cursor.getString(MID_INDEX);
        artist = cursor.getString(ARTIST_INDEX);
        title = cursor.getString(TITLE_INDEX);
        coverUrlSmall = cursor.getString(COVER_SMALL_INDEX);
        coverUrlMedium = cursor.getString(COVER_MEDIUM_INDEX);
        coverUrlBig = cursor.getString(COVER_BIG_INDEX);
        statId = cursor.getString(STAT_ID_INDEX);
        userTrackId = cursor.getString(USER_TRACK_ID_INDEX);
        isHighQuality = CursorHelper.getBoolean(cursor, HIGH_QUALITY_INDEX);
        isCopyrighted = CursorHelper.getBoolean(cursor, COPYRIGHTED_INDEX);
    }

    @Override
    protected void writeTo(ContentValues dest) {
        super.writeTo(dest);
        dest.put(COLUMN_NAMES[LINK_INDEX], link);
        dest.put(COLUMN_NAMES[SAMPLE_INDEX], linkSample);
        dest.put(COLUMN_NAMES[OWNER_INDEX], owner);
        dest.put(COLUMN_NAMES[IS_ADDED_INDEX], isAdded);
        dest.put(COLUMN_NAMES[DURATION_INDEX], duration);
        dest.put(COLUMN_NAMES[SIZE_INDEX], size);
        dest.put(COLUMN_NAMES[UPLOADER_INDEX], uploader);
        dest.put(COLUMN_NAMES[MID_INDEX], mid);
        dest.put(COLUMN_NAMES[ARTIST_INDEX], artist);
        dest.put(COLUMN_NAMES[TITLE_INDEX], title);
        dest.put(COLUMN_NAMES[COVER_SMALL_INDEX], coverUrlSmall);
        dest.put(COLUMN_NAMES[COVER_MEDIUM_INDEX], coverUrlMedium);
        dest.put(COLUMN_NAMES[COVER_BIG_INDEX], coverUrlBig);
        dest.put(COLUMN_NAMES[STAT_ID_INDEX], statId);
        dest.put(COLUMN_NAMES[USER_TRACK_ID_INDEX], userTrackId);
        dest.put(COLUMN_NAMES[HIGH_QUALITY_INDEX], isHighQuality);
        dest.put(COLUMN_NAMES[COPYRIGHTED_INDEX], isCopyrighted);
    }

    /**
     * Falls back to the default string resource when the title is empty or the literal text
     * "null"; getDisplayArtist does the same for the artist.
     */
    public CharSequence getDisplayTitle(Context context) {
        return (TextUtils.isEmpty(title) || title.equals("null")) ? context.getText(R.string.track_title_default) : title;
    }

    public CharSequence getDisplayArtist(Context context) {
        return (TextUtils.isEmpty(artist) || artist.equals("null")) ? context.getText(R.string.track_artist_default) : artist;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Builds the link with the current session key on every call, leaving the stored link
     * unchanged.
     */
    public String getPlayableLink() {
        return refreshSessionKey(link);
    }

    public String getLinkSample() {
        return linkSample;
    }

    public void setLinkSample(String linkSample) {
        this.linkSample = linkSample;
    }

    public String getPlayableLinkSample() {
        return refreshSessionKey(linkSample);
    }

    /**
     * Copies every track field by reference; a new field must be added here as well as to the
     * Parcel, cursor and ContentValues methods.
     */
    protected void copyFields(MusicTrack src) {
        link = src.link;
        linkSample = src.linkSample;
        owner = src.owner;
        isAdded = src.isAdded;
        duration = src.duration;
        size = src.size;
        uploader = src.uploader;
        mid = src.mid;
        artist = src.artist;
        title = src.title;
        coverUrlSmall = src.coverUrlSmall;
        coverUrlMedium = src.coverUrlMedium;
        coverUrlBig = src.coverUrlBig;
        statId = src.statId;
        userTrackId = src.userTrackId;
        isHighQuality = src.isHighQuality;
        isCopyrighted = src.isCopyrighted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MusicTrack)) return false;
        MusicTrack that = (MusicTrack) o;
        if (!TextUtils.isEmpty(userTrackId) && !TextUtils.isEmpty(that.userTrackId)) {
            return userTrackId.equals(that.userTrackId);
        } else if (TextUtils.isEmpty(userTrackId) && TextUtils.isEmpty(that.userTrackId)) {
            return mid.equals(that.mid);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return (mid.hashCode());
    }
}
