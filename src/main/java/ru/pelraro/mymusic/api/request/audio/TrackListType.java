package ru.pelraro.mymusic.api.request.audio;

/**
 * The track compilations of the profile screen, each read with its own API method.
 */
public enum TrackListType {
    MY_FAVORITES("audioplaylist.popular_tracks"),
    MY_RECENT("audioplaylist.recent_tracks"),
    RECENTLY_ADDED("audioplaylist.last_append_tracks"),
    FRIENDS_FAVORITES("audioplaylist.friends_popular_tracks");

    private final String apiMethod;

    TrackListType(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    public String getApiMethod() {
        return apiMethod;
    }
}
