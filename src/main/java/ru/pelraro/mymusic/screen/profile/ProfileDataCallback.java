/*
 * Combines the two results of a batch load for FriendProfileMainFragment: recommended tracks at
 * index 0 and a playlist list at index 1. Any Exception in the array fails the whole screen.
 * Otherwise the screen is empty only when both lists are empty.
 */
package ru.pelraro.mymusic.screen.profile;

import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.ArrayList;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.ResponseData;
import ru.pelraro.mymusic.api.request.audio.ApiErrorException;
import ru.pelraro.mymusic.api.request.audio.AudioPlaylistListResult;
import ru.pelraro.mymusic.api.request.audio.RecommendationsResult;
import ru.pelraro.mymusic.utils.BatchCallback;

class ProfileDataCallback implements BatchCallback {

    final FriendProfileMainFragment fragment;

    ProfileDataCallback(FriendProfileMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Object[] results) {
        // The first Exception found decides the fail text, and the return stops the scan so that
        // no result is read after it.
        for (Object result : results) {
            if (result instanceof Exception) {
                // 202: the user's account is suspended
                if (result instanceof ApiErrorException &&
                        ((ApiErrorException) result).getError().getCode() == 202) {
                    fragment.errorMessageRes = R.string.error_auth_suspended_other;
                } else {
                    fragment.errorMessageRes = R.string.base_data_load_error;
                }
                fragment.setFailText(fragment.errorMessageRes);
                fragment.setFailed();
                return;
            }
        }
        // Slots are read by position, so the batch must supply the recommendations response first
        // and the playlist result second.
        ResponseData<RecommendationsResult> rec = AndroidUtils.identity(results[0]);
        ArrayList items = rec.payload.getTracks();
        AudioPlaylistListResult playlistsResult = AndroidUtils.identity(results[1]);
        ArrayList playlists = playlistsResult.playlists;
        // For example, no tracks and three playlists still build a holder, because the empty state
        // needs both lists to be empty.
        if (items.isEmpty() && playlists.isEmpty()) {
            fragment.setEmpty();
        } else {
            fragment.updateData(new FriendProfileMainFragment.DataHolder(items, playlists));
        }
    }
}
