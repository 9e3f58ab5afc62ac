/*
 * Lets the track selectors read a row's track and switch its highlight on and off.
 */
package ru.pelraro.mymusic.utils;

import ru.pelraro.mymusic.api.model.MusicTrack;

public interface TrackItem {

    MusicTrack getTrack();

    void setHighlighted(boolean highlighted);

}
