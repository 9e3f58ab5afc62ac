/*
 * A recommendation group holding tracks, playlists and tags plus content and caption strings,
 * parsed from a JSON array of objects and passed between components as a Parcelable. parseCluster
 * hands each list to the parsers of GenericMusicTrack, Playlist and Tag. The Parcel constructor
 * reads the three typed lists and two strings in the order writeToParcel writes them.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendationCluster implements Parcelable {

    public final ArrayList tracks;
    public final ArrayList playlists;
    public final ArrayList tags;
    public final String content;
    public final String caption;

    /**
     * Every element must be a JSON object, else getJSONObject throws JSONException; clusters keep
     * the array's order.
     */
    public static ArrayList parseClusters(JSONArray array, String[] coverSizes) throws JSONException {
        final ArrayList clusters = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            final RecommendationCluster cluster = parseCluster(array.getJSONObject(i), coverSizes);
            clusters.add(cluster);
        }
        return clusters;
    }

    public static RecommendationCluster parseCluster(JSONObject object, String[] coverSizes) throws JSONException {
        // optJSONArray returns null for a missing key, and the track and tag parsers then yield
        // empty lists; a missing content or caption becomes an empty string.
        final ArrayList tracks = GenericMusicTrack.parseGenericTracks(object.optJSONArray("tracks"), coverSizes);
        final ArrayList playlists = Playlist.fromJsonArray(object.optJSONArray("playlists"), coverSizes);
        final ArrayList tags = Tag.parseTags(object.optJSONArray("tags"));
        final String content = object.optString("content");
        final String caption = object.optString("caption");
        return new RecommendationCluster(tracks, playlists, tags, content, caption);
    }

    public RecommendationCluster(ArrayList tracks, ArrayList playlists, ArrayList tags, String content, String caption) {
        this.tracks = tracks;
        this.playlists = playlists;
        this.tags = tags;
        this.content = content;
        this.caption = caption;
    }

    protected RecommendationCluster(Parcel in) {
        // Tracks come back as GenericMusicTrack whatever subclass was written, because this list
        // is rebuilt with that class's CREATOR.
        tracks = in.createTypedArrayList(GenericMusicTrack.CREATOR);
        playlists = in.createTypedArrayList(Playlist.CREATOR);
        tags = in.createTypedArrayList(Tag.CREATOR);
        content = in.readString();
        caption = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tracks);
        dest.writeTypedList(playlists);
        dest.writeTypedList(tags);
        dest.writeString(content);
        dest.writeString(caption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new RecommendationClusterCreator();
}
