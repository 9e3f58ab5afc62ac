/*
 * Handles results of loading all tags for the playlist edit fragment. The result and
 * load-succeeded callbacks both cast the untyped result to a list, run the matching base handler
 * first, store the list as the owner's full tag list, and then show the playlist's tags.
 */
package ru.pelraro.mymusic.screen.collection;

import java.util.ArrayList;

import com.lanberen.hlplib.loader.LoaderSource;

import ru.pelraro.mymusic.api.ErrorToaster;
import ru.pelraro.mymusic.api.ResultCallback;

class TagsLoadCallback extends ResultCallback {
    final PlaylistEditFragment owner;

    TagsLoadCallback(PlaylistEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSucceeded(LoaderSource loaderSource, Object result) {
        onTagsReloaded(loaderSource, (ArrayList) result);
    }

    @Override
    public void onResult(LoaderSource loaderSource, Object result) {
        onTagsLoaded(loaderSource, (ArrayList) result);
    }

    public void onTagsLoaded(LoaderSource loaderSource, ArrayList result) {
        super.onResult(loaderSource, result);
        owner.allTags = result;
        // When the playlist has no tags, showTags is not called and the tags view keeps whatever
        // it already shows.
        if (!owner.playlist.tags.isEmpty()) {
            owner.showTags(owner.playlist.tags);
        }
    }

    public void onTagsReloaded(LoaderSource loaderSource, ArrayList result) {
        super.onLoadSucceeded(loaderSource, result);
        owner.allTags = result;
        if (!owner.playlist.tags.isEmpty()) {
            owner.showTags(owner.playlist.tags);
        }
    }

    @Override
    public void onLoadFailed(LoaderSource loaderSource, Exception exc) {
        super.onLoadFailed(loaderSource, exc);
        // The toast depends on isCompleted() being false after the base handler has run, so a
        // failure reported on a completed callback shows nothing.
        if (!isCompleted()) {
            ErrorToaster.showError(this.owner.getActivity(), exc);
        }
    }

}
