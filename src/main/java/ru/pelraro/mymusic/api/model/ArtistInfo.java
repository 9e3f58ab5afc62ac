/*
 * Holds an artist's id, name, tags and a set of avatar URLs keyed by width. It is built from a
 * JSON object or a Parcel, and written back to a Parcel in the same order the Parcel constructor
 * reads it. The avatar widths and URLs live in two parallel arrays of equal length, and
 * selectAvatarUrl scans them in stored order to pick an image for a requested width.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistInfo implements Parcelable {

    public final String artistId;
    public final String artistName;
    public final String[] tags;
    /**
     * Parallel to avatarUrls: avatarSizes[i] is the width of the image at avatarUrls[i], and every
     * constructor gives both arrays the same length.
     */
    private final int[] avatarSizes;
    private final String[] avatarUrls;

    /**
     * Builds an artist with no tags and no avatars, so selectAvatarUrl returns null for it.
     */
    public ArtistInfo(String artistId, String artistName) {
        this.artistName = artistName;
        this.artistId = artistId;
        this.tags = new String[0];
        this.avatarSizes = new int[0];
        this.avatarUrls = new String[0];
    }

    /**
     * Parses the JSON form; a missing aid, name, tags or filed_avatar_url key throws
     * JSONException.
     */
    public ArtistInfo(JSONObject info) throws JSONException {
        this.artistId = info.getString("aid");
        this.artistName = info.getString("name");
        JSONArray tags = info.getJSONArray("tags");
        this.tags = new String[tags.length()];
        for (int i = 0; i < tags.length(); i++) {
            this.tags[i] = tags.getString(i);
        }
        JSONObject avatarUrls = info.getJSONObject("filed_avatar_url");
        // Avatars are stored in the JSONObject's key iteration order, which need not be sorted by
        // width.
        Iterator<String> keys = avatarUrls.keys();
        int avatarCount = avatarUrls.length();
        avatarSizes = new int[avatarCount];
        this.avatarUrls = new String[avatarCount];
        int index = 0;
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys look like WIDTHxHEIGHT and only the part before the first x is kept, so
            // "200x300" gives width 200; a key whose first part is not an integer throws
            // NumberFormatException.
            avatarSizes[index] = Integer.parseInt(key.split("x")[0]);
            this.avatarUrls[index] = avatarUrls.getString(key);
            index++;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, name, tags, avatar count,
     * then width and URL pairs.
     */
    protected ArtistInfo(Parcel in) {
        artistId = in.readString();
        artistName = in.readString();
        tags = in.createStringArray();
        int avatarCount = in.readInt();
        avatarSizes = new int[avatarCount];
        this.avatarUrls = new String[avatarCount];
        for (int i = 0; i < avatarCount; i++) {
            avatarSizes[i] = in.readInt();
            avatarUrls[i] = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistId);
        dest.writeString(artistName);
        dest.writeStringArray(tags);
        // The count goes first so the Parcel constructor knows how many width and URL pairs
        // follow.
        dest.writeInt(avatarSizes.length);
        for (int i = 0; i < avatarSizes.length; i++) {
            dest.writeInt(avatarSizes[i]);
            dest.writeString(avatarUrls[i]);
        }
    }

    public static final Parcelable.Creator CREATOR = new ArtistInfoCreator();

    /**
     * Looks for the first avatar URL whose width is greater than the requested one
     *
     * @param requestedWidth width the avatar has to exceed
     * @return URL of the first wider avatar, else the last avatar's URL, or null if there are no avatars
     */
    public String selectAvatarUrl(int requestedWidth) {
        // With widths [100, 300, 600] and requestedWidth 300, the loop passes 100 and 300 and
        // returns the URL at index 2; with 600 or more nothing exceeds it and the code below
        // returns the last URL.
        int i = -1;
        String url = null;
        int lastIndex = avatarSizes.length - 1;
        while (i < lastIndex) {
            url = avatarUrls[i + 1];
            i++;
            if (requestedWidth < avatarSizes[i]) {
                return url;
            }
        }
        // Reached only when no width exceeded the request; with no avatars lastIndex is -1 and url
        // stays null.
        if (lastIndex >= 0) {
            url = avatarUrls[lastIndex];
        }
        return url;
    }
}
