/*
 * Receives the result of a cover lookup for the playlist being edited. It writes the returned
 * cover data into that playlist and shows the image in the fragment's cover view. A failure only
 * shows an error message.
 */
package ru.pelraro.mymusic.screen.collection;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.utils.BitmapUtils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.model.StringPair;
import ru.pelraro.mymusic.utils.ImageUrlBuilder;
import ru.pelraro.mymusic.utils.UiUtils;

class CoverLoadCallback extends LoaderCallbacksAdapter {
    final PlaylistEditFragment owner;

    CoverLoadCallback(final PlaylistEditFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onLoadSucceeded(LoaderSource source, Object loader) {
        this.onCoverInfoLoaded(source, (StringPair) loader);
    }

    public void onCoverInfoLoaded(LoaderSource source, StringPair coverInfo) {
        // The pair's first value is the small cover URL and its second is the cover id. Both are
        // stored on the owner's playlist before the image is displayed.
        this.owner.playlist.coverUrlSmall = coverInfo.first;
        this.owner.playlist.coverId = coverInfo.second;
        int size = this.owner.getResources().getDimensionPixelSize(R.dimen.mw_collections_filed_cover_size);
        // The URL asks for a square image, with both sides equal to the dimension resource in
        // pixels.
        String coverUrl = ImageUrlBuilder.withSizeParams(coverInfo.first, size, size, true);
        // A background resource chosen from the playlist title fills both placeholder positions of
        // the display call.
        int bgRes = UiUtils.pickBgBig(this.owner.playlist.getTitle());
        BitmapUtils.displayImage(this.owner.coverImage, bgRes, bgRes, coverUrl, 0, 0, true, false);
    }

    @Override
    public void onLoadFailed(LoaderSource source, Exception e) {
        ErrorToaster.showError(this.owner.getActivity(), e);
    }
}
