/*
 * A MusicTrack subclass with no Table, since it passes null to the base class, that exposes
 * MusicTrack's JSON parsers with its own factory. The cast in parseGenericTrack holds only if
 * FACTORY creates GenericMusicTrack objects. Parcel round trips go through MusicTrack's Parcel
 * constructor.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericMusicTrack extends MusicTrack {

    private static final MusicTrackFactory FACTORY = new GenericMusicTrackFactory();

    public GenericMusicTrack() {
        super(null);
    }

    protected GenericMusicTrack(Parcel in) {
        super(null, in);
    }

    public static GenericMusicTrack parseGenericTrack(JSONObject track, String[] coverSizes) {
        return (GenericMusicTrack) parseTrack(track, coverSizes, FACTORY);
    }

    /**
     * Tracks whose mid is in ignoredMids are left out of the list.
     */
    public static ArrayList parseGenericTracks(JSONArray tracks, String[] coverSizes, Set ignoredMids) throws JSONException {
        return parseTracks(tracks, coverSizes, ignoredMids, FACTORY);
    }

    public static ArrayList parseGenericTracks(JSONArray tracks, String[] coverSizes) throws JSONException {
        return parseTracks(tracks, coverSizes, FACTORY);
    }

    public static final Parcelable.Creator CREATOR = new GenericMusicTrackCreator();

}
