package ru.pelraro.mymusic.base;

import com.lanberen.hlplib.prefs.BooleanPref;

/**
 * Access to the flags controlling whether tutorials should be shown to the user.
 */
public final class TutorialFlags {

    /**
     * Returns the live pref objects held by AppPreferences. They are null until
     * AppPreferences.initialize has run.
     */
    public static BooleanPref musicActivityTutorial() {
        return AppPreferences.showMusicActivityTutorial;
    }

    public static BooleanPref playerTutorial() {
        return AppPreferences.showPlayerTutorial;
    }

    public static BooleanPref myPlaylistTutorial() {
        return AppPreferences.showMyPlaylistTutorial;
    }

    public static BooleanPref alienPlaylistTutorial() {
        return AppPreferences.showAlienPlaylistTutorial;
    }
}
