package ru.pelraro.mymusic.base;

import com.lanberen.hlplib.preference.PreferenceBoolean;

/**
 * Gives access to the tutorial flags held in Preferences. They exist only after Preferences.init
 * and default to true.
 */
public final class Preferences$TutorialPreference {
    public static PreferenceBoolean musicActivity() {
        return Preferences.sShowTutorialForMusicActivity;
    }

    public static PreferenceBoolean player() {
        return Preferences.sShowTutorialForPlayer;
    }

    public static PreferenceBoolean myPlaylist() {
        return Preferences.sShowTutorialForMyPlaylist;
    }

    public static PreferenceBoolean alienPlaylist() {
        return Preferences.sShowTutorialForAlienPlaylist;
    }
}
