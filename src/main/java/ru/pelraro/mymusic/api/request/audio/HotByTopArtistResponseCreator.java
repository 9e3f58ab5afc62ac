/*
 * Parcelable creator for RecommendationsHotByTopArtistRequest.Response: createFromParcel and
 * newArray delegate to two public helpers that call the Parcel constructor or allocate an empty
 * array of the requested size.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.os.Parcel;
import android.os.Parcelable;

final class HotByTopArtistResponseCreator implements Parcelable.Creator<RecommendationsHotByTopArtistRequest.Response> {
    @Override
    public RecommendationsHotByTopArtistRequest.Response createFromParcel(Parcel source) {
        return createResponse(source);
    }

    @Override
    public RecommendationsHotByTopArtistRequest.Response[] newArray(int size) {
        return createResponseArray(size);
    }

    public RecommendationsHotByTopArtistRequest.Response createResponse(Parcel source) {
        return new RecommendationsHotByTopArtistRequest.Response(source);
    }

    public RecommendationsHotByTopArtistRequest.Response[] createResponseArray(int size) {
        // The array holds only nulls until the caller fills it.
        return new RecommendationsHotByTopArtistRequest.Response[size];
    }
}
