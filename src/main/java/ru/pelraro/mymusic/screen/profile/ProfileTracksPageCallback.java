/*
 * Replaces MyProfileFragment's track list with a single recommendations response rather than
 * appending to it.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.GenericTracksFragment;

class ProfileTracksPageCallback extends LoaderCallbacksAdapter<ResponseData<RecommendationsResult>> {

    final MyProfileFragment owner;

    ProfileTracksPageCallback(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<ResponseData<RecommendationsResult>> loader, ResponseData<RecommendationsResult> result) {
        ArrayList newTracks = result.payload.getTracks();
        // An empty page gets a holder counted -1 along with the fragment's empty message. A
        // non-empty page is counted by its size, so 15 tracks give a DataHolder counted 15.
        if (newTracks.isEmpty()) {
            owner.updateData(new GenericTracksFragment.DataHolder(newTracks, -1));
            owner.setEmptyMessage(owner.getEmptyMessageRes());
        } else {
            owner.updateData(new GenericTracksFragment.DataHolder(newTracks, newTracks.size()));
            // Once the new data is in place, the current player track's progress is passed to
            // updatePlayerState; with no player track this step is skipped.
            if(owner.getPlayerTrack() != null) {
                owner.updatePlayerState(owner.getPlayerTrack().getProgress());
            }
            owner.setEmptyMessage(0);
        }
    }

    @Override
    public void onLoadFailed(LoaderSource<ResponseData<RecommendationsResult>> loader, Exception e) {
        // A failure uses 0 as the count, where an empty success uses -1.
        owner.updateData(new GenericTracksFragment.DataHolder(new ArrayList<>(), 0));
        owner.appendPage(null, 0);
        owner.setEmptyMessage(R.string.base_data_load_error);
    }
}
