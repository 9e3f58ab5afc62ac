/*
 * Requests a batch of recommended tracks for a playlist and updates that playlist's track count
 * from the reply. The caller passes the tracks it already holds. Their mids go to the track parser
 * together with the new JSON, and their count feeds the returned offset and total. A non-null
 * clientRequestId is appended to the cache key and selects week-long hard and soft TTLs. Cover
 * sizes are resolved from the Context once, at construction.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.lanberen.hlplib.http.HttpRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;
import ru.pelraro.mymusic.api.model.GenericMusicTrack;
import ru.pelraro.mymusic.api.model.MusicTrack;
import ru.pelraro.mymusic.api.model.Playlist;
import ru.pelraro.mymusic.api.request.PaginationResponse;
import ru.pelraro.mymusic.utils.FiledUtil;

public class RecommendationRequest extends MwRequest implements RequestGet {
    private final Collection mTracks;
    private final Playlist mPlaylist;
    private final String mClientRequestId;
    private final String[] mCoverNames;
    private final int mBatchNumber;

    public static final int MAX_BATCH_NUMBER = 30;

    public RecommendationRequest(Context context, int batchNumber, Playlist mPlaylist, Collection tracks) {
        // Passes an empty id rather than null, so buildCacheKey and both TTL methods still take
        // their non-null branch.
        this(context, batchNumber, mPlaylist, tracks, "");
    }

    public RecommendationRequest(Context context, Playlist mPlaylist, Collection tracks, String clientRequestId) {
        // This constructor always uses batch 0.
        this(context, 0, mPlaylist, tracks, clientRequestId);
    }

    private RecommendationRequest(Context context, int batchNumber, Playlist mPlaylist, Collection tracks, String clientRequestId) {
        this.mBatchNumber = batchNumber;
        this.mPlaylist = mPlaylist;
        this.mTracks = tracks;
        this.mClientRequestId = clientRequestId;
        mCoverNames = MusicTrack.getCoverSizes(context);
    }

    @NonNull
    @Override
    protected String buildCacheKey(HttpRequest postRequest) {
        // Appending the id keeps requests with different ids in separate cache entries even when
        // their URL parameters match. A null id leaves the base key unchanged.
        String cacheKey = super.buildCacheKey(postRequest);
        if (mClientRequestId != null) {
            cacheKey = cacheKey + mClientRequestId;
        }
        return cacheKey;
    }

    @Override
    protected String getApiMethod(Context context) {
        return isAuthorized() ? "audioplaylist.recommendation" : "audioplaylist.recommendation_free";
    }

    @Override
    protected void setUrlParameters(Context context, Map urlParameters) {
        super.setUrlParameters(context, urlParameters);
        // mhmw is derived from the cover sizes by FiledUtil. batch is sent as a decimal string.
        String mh_value = FiledUtil.getMhMwValue(mCoverNames);
        urlParameters.put("mhmw", mh_value);
        urlParameters.put("batch", String.valueOf(mBatchNumber));
    }

    @Override
    protected PaginationResponse<TracksResponse> parseResponse(
        final String response) throws JSONException {

        final JSONObject object = new JSONObject(response);
        final JSONArray tracksJsonArray = object.getJSONArray("tracks");
        HashSet<String> mids = null;
        // Every item in mTracks must be a MusicTrack, or the cast throws ClassCastException. Their
        // mids are handed to parseGenericTracks along with the new tracks.
        if (mTracks != null) {
            mids = new HashSet<>(mTracks.size());
            for (Object track : mTracks) {
                mids.add(((MusicTrack)track).mid);
            }
        }
        final ArrayList<GenericMusicTrack> tracks = GenericMusicTrack.parseGenericTracks(tracksJsonArray, mCoverNames, mids);
        // offset counts only the newly parsed tracks. The returned next offset also adds the
        // tracks the caller already held.
        final int offset = tracks.size();
        int count = 0;
        if (mTracks != null) {
            count = mTracks.size();
        }
        // A non-empty batch adds one, so the total stays above the returned offset. For example,
        // 10 held plus 5 new gives offset 15 and total 16. 10 held plus 0 new gives offset 10 and
        // total 10.
        int trackCount = offset + count;
        if (!tracks.isEmpty()) {
            trackCount += 1;
        }
        // The passed Playlist is changed in place, and only when the count is positive. An empty
        // reply with no held tracks leaves tracksCount as it was.
        if (mPlaylist != null && trackCount > 0) {
            mPlaylist.tracksCount = trackCount;
        }
        return new PaginationResponse<>(offset + count, trackCount, new TracksResponse(tracks, mPlaylist));
    }

    @Override
    protected long getCacheTtl() {
        // A null id falls back to the base class TTLs.
        return mClientRequestId != null ? DateUtils.WEEK_IN_MILLIS : super.getCacheTtl();
    }

    @Override
    protected long getSoftCacheTtl() {
        return mClientRequestId != null ? DateUtils.WEEK_IN_MILLIS : super.getSoftCacheTtl();
    }
}
