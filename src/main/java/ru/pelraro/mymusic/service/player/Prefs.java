/*
 * Static handles to player settings stored in the private SharedPreferences file "PlayerService".
 * init must run before any field is used. release nulls every field, so any later access,
 * including a call to clear, throws NullPointerException until init runs again.
 */
package ru.pelraro.mymusic.service.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanberen.hlplib.preference.PreferenceBoolean;
import com.lanberen.hlplib.preference.PreferenceEnum;
import com.lanberen.hlplib.preference.PreferenceInteger;
import com.lanberen.hlplib.preference.PreferenceString;
import com.lanberen.hlplib.preference.PreferenceStringSet;

class Prefs {
	public static PreferenceEnum<LoopMode> LOOP_MODE;
	public static PreferenceBoolean SHUFFLE;
	public static PreferenceString STOPPED_TRACK_INFO;
	public static PreferenceInteger UNREG_PLAY_COUNT;
	
	public static PreferenceBoolean IS_SAVED_TRACKS_LINKED;
	public static PreferenceString SAVED_PLAYLISTS_OWNER;
	public static PreferenceStringSet DOWNLOADED_PLAYLISTS;
	
	private Prefs() {
	}
	
	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PlayerService", Context.MODE_PRIVATE);
		
		// Defaults when nothing is stored: loop mode LIST, shuffle off, no stopped-track info, a
		// play count of 0, not linked, an empty owner and no downloaded set.
		LOOP_MODE = new PreferenceEnum<>(prefs, "LOOP_MODE", LoopMode.LIST, LoopMode.class);
		SHUFFLE = new PreferenceBoolean(prefs, "SHUFFLE", false);
		STOPPED_TRACK_INFO = new PreferenceString(prefs, "STOPPED_TRACK_INFO", null);
		UNREG_PLAY_COUNT = new PreferenceInteger(prefs, "UNREG_PLAY_COUNT", 0);
		
		IS_SAVED_TRACKS_LINKED = new PreferenceBoolean(prefs, "IS_SAVED_TRACKS_LINKED", false);
		SAVED_PLAYLISTS_OWNER = new PreferenceString(prefs, "SAVED_PLAYLISTS_OWNER", "");
		DOWNLOADED_PLAYLISTS = new PreferenceStringSet(prefs, "DOWNLOADED_PLAYLISTS", null);
	}
	
	public static void release() {
		LOOP_MODE = null;
		SHUFFLE = null;
		STOPPED_TRACK_INFO = null;
		UNREG_PLAY_COUNT = null;
		
		IS_SAVED_TRACKS_LINKED = null;
		SAVED_PLAYLISTS_OWNER = null;
		DOWNLOADED_PLAYLISTS = null;
	}
	
	/**
	 * Resets four settings to their defaults. UNREG_PLAY_COUNT, IS_SAVED_TRACKS_LINKED and
	 * DOWNLOADED_PLAYLISTS keep their stored values.
	 */
	public static void clear() {
		LOOP_MODE.remove();
		SHUFFLE.remove();
		STOPPED_TRACK_INFO.remove();
		SAVED_PLAYLISTS_OWNER.remove();
	}
}
