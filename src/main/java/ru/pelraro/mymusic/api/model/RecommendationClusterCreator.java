/*
 * Parcelable creator that rebuilds RecommendationCluster objects through the cluster's Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package ru.pelraro.mymusic.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendationClusterCreator implements Parcelable.Creator<RecommendationCluster> {
    @Override
    public RecommendationCluster createFromParcel(Parcel parcel) {
        return new RecommendationCluster(parcel);
    }

    @Override
    public RecommendationCluster[] newArray(int count) {
        return new RecommendationCluster[count];
    }
}
