package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ru.pelraro.mymusic.api.model.MusicTrack;

/**
 * Downloads a given set of tracks for one playlist. hasTrack answers from the mids captured at
 * construction.
 */
class DownloadTaskTracks extends DownloadTaskBase {
    private final String mPaid;

    private final Collection mTracks;

    private final Set mMids;

    public DownloadTaskTracks(Context context, DownloadTaskBase$DownloadTaskListener listener, String paid, Collection tracks) {
        super(context, listener, true);
        mPaid = paid;
        mTracks = tracks;
        mMids = new HashSet();
        // Null tracks give an empty mid set, so hasTrack is always false.
        if (mTracks != null) {
            for (MusicTrack track : (Collection<MusicTrack>) mTracks) {
                mMids.add(track.mid);
            }
        }
    }

    @Override
    public boolean hasTrack(String paid, String mid) {
        return TextUtils.equals(paid, mPaid) && mMids.contains(mid);
    }

    @Override
    protected DownloadTaskBase$Error doInBackground(Void... voids) {
        DownloadTaskBase$Error error = downloadTracks(Collections.singletonList(new DownloadTaskBase$PaidTracks(mPaid, mTracks)));
        if (error != null) {
            // Retry sends the same paid and the same track collection again.
            error.retryIntent = PlayerIntents.getStartDownloadTracksIntent(mContext, mPaid, mTracks);
        }
        return error;
    }
}
