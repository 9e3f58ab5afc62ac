/*
 * Loads hot recommendations built around a top artist from audioplaylist.hot_rcmd_by_top_artist
 * and parses them into a Parcelable Response. The Response holds tracks, playlists, the artist, a
 * caption and content text. Paging and cover sizes come from the ClusterCollectionRequest base,
 * whose covers value is passed to both the track parser and the playlist parser. A reply without
 * an artist object still yields a Response with a placeholder artist, so the artist field is not
 * left null.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.model.ArtistInfo;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.base.MusicApp;

public class RecommendationsHotByTopArtistRequest extends ClusterCollectionRequest {

    @Override
    protected Object wrapString(String body) throws JSONException {
        return parseResponse(body);
    }

    public RecommendationsHotByTopArtistRequest(Context context, int limit, int offset) {
        super(context, limit, offset);
    }

    @Override
    protected String getMethodName(Context context) {
        return "audioplaylist.hot_rcmd_by_top_artist";
    }

    protected Response parseResponse(String body) throws JSONException {
        JSONObject jObject = new JSONObject(body);

        JSONObject artistObject = jObject.optJSONObject("artist");
        ArtistInfo artist;
        if (artistObject != null) {
            artist = new ArtistInfo(artistObject);
        } else {
            // Uses the application instance for resources, because parseResponse receives only the
            // body and no context.
            Context c = MusicApp.getInstance();
            // Placeholder artist built from a fixed string and the localized default artist name.
            artist = new ArtistInfo("no artist", c.getString(R.string.track_artist_default));
        }

        // optJSONArray returns null when a key is missing or is not an array, and that null is
        // what the parsers receive.
        ArrayList<GenericMusicTrack> tracksList = GenericMusicTrack.parseGenericTracks(jObject.optJSONArray("tracks"), covers);
        ArrayList<Playlist> playlists = Playlist.fromJsonArray(jObject.optJSONArray("playlists"), covers);

        // optString gives an empty string for an absent caption or content, so neither field is
        // null after parsing.
        String caption = jObject.optString("caption");
        String content = jObject.optString("content");

        return new Response(tracksList, artist, caption, content, playlists);
    }

    /**
     * Parcelable result whose Parcel constructor must read fields in exactly the order
     * writeToParcel writes them: tracks, playlists, artist, content, caption.
     */
    public static class Response implements Parcelable {
        /**
         * The Parcelable contract requires this static field to be named CREATOR, and it rebuilds
         * instances from parcels.
         */
        public static final Creator CREATOR = new HotByTopArtistResponseCreator();
        public final ArrayList<Playlist> playlists;
        public final ArrayList<GenericMusicTrack> tracks;
        public final ArtistInfo artist;
        public final String content;
        public final String caption;

        public Response(ArrayList<GenericMusicTrack> tracks, ArtistInfo artist,
                        String caption, String content, ArrayList<Playlist> playlists) {
            this.tracks = tracks;
            this.artist = artist;
            this.caption = caption;
            this.content = content;
            this.playlists = playlists;
        }

        /**
         * Mirrors the write order. Reading caption before content, for example, would silently
         * swap the two strings.
         */
        protected Response(Parcel in) {
            this.tracks = in.createTypedArrayList(GenericMusicTrack.CREATOR);
            this.playlists = in.createTypedArrayList(Playlist.CREATOR);
            // The ArtistInfo class loader is supplied so the nested parcelable can be rebuilt.
            this.artist = in.readParcelable(ArtistInfo.class.getClassLoader());
            this.content = in.readString();
            this.caption = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(tracks);
            dest.writeTypedList(playlists);
            dest.writeParcelable(artist, flags);
            dest.writeString(content);
            dest.writeString(caption);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the content flags are 0.
            return 0;
        }
    }

}
