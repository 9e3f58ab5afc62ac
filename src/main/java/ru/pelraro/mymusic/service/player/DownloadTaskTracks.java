package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

/**
 * Downloads a given set of tracks for one playlist. containsTrack answers from the mids captured at
 * construction.
 */
class DownloadTaskTracks extends PlayerLoadTask {
    private final String mPaid;

    private final Collection mTracks;

    private final Set mMids;

    public DownloadTaskTracks(Context context, PlaybackListener3 listener, String paid, Collection tracks) {
        super(context, listener, true);
        mPaid = paid;
        mTracks = tracks;
        mMids = new HashSet();
        // Null tracks give an empty mid set, so containsTrack is always false.
        if (mTracks != null) {
            for (MusicTrack track : (Collection<MusicTrack>) mTracks) {
                mMids.add(track.mid);
            }
        }
    }

    @Override
    public boolean containsTrack(String paid, String mid) {
        return TextUtils.equals(paid, mPaid) && mMids.contains(mid);
    }

    @Override
    protected Object doInBackground(Object... voids) {
        PlayerErrorInfo error = downloadTracks(Collections.singletonList(new PlaylistTracks(mPaid, mTracks)));
        if (error != null) {
            // Retry sends the same paid and the same track collection again.
            error.intent = PlayerIntents.downloadTracksIntent(context, mPaid, mTracks);
        }
        return error;
    }
}
