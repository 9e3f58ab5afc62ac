/*
 * Merges a recommendations page into MyProfileFragment's track list through appendPage, passing
 * the response's extra value and clearing the empty message. When the page brings no tracks and
 * none are held yet, it instead sets an empty holder counted -1 and shows the fragment's empty
 * message. A failure appends an empty list with 0 and shows the load error.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.base.GenericTracksFragment;

class ProfileTracksLoadCallback  extends LoaderCallbacksAdapter<ResponseData<RecommendationsResult>> {

    final MyProfileFragment owner;

    ProfileTracksLoadCallback(MyProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource<ResponseData<RecommendationsResult>> loader, ResponseData<RecommendationsResult> result) {
        ArrayList newTracks = result.payload.getTracks();
        // getData() must already hold a GenericTracksFragment.DataHolder, since its items are
        // read; a null items list counts as empty. For example, with 20 items held, an empty page
        // still goes through appendPage.
        GenericTracksFragment.DataHolder prev = (GenericTracksFragment.DataHolder) owner.getData();
        ArrayList prevItems = prev.items;
        if (newTracks.isEmpty() && (prevItems == null || prevItems.isEmpty())) {
            owner.updateData(new GenericTracksFragment.DataHolder(newTracks, -1));
            owner.setEmptyMessage(owner.getEmptyMessageRes());
        } else {
            owner.appendPage(newTracks, result.extra);
            owner.setEmptyMessage(0);
        }
    }

    @Override
    public void onLoadFailed(LoaderSource<ResponseData<RecommendationsResult>> loader, Exception e) {
        owner.appendPage(new ArrayList<>(), 0);
        owner.setEmptyMessage(R.string.base_data_load_error);
    }
}
