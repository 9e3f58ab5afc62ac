/*
 * Hosts PlaylistsFragment in its own activity. start packs a title, a playlist list, a flag and a
 * screen name into the intent, and onCreate passes all the extras unchanged to the fragment as its
 * arguments. The list and flag keys are the fragment's own argument keys, so it reads them
 * directly, while the screen name is read back from the intent.
 */
package ru.pelraro.mymusic.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.utils.AppUtils;

public class SimplePlaylistListActivity extends MainActivityBase {
	public static final String TITLE_KEY;
	public static final String SCREEN_NAME_KEY;
	public static final String TRACKS_KEY;
	public static final String FLAG_KEY;

	static {
		TITLE_KEY = AppUtils.getPrefKey(SimplePlaylistListActivity.class, "title");
		SCREEN_NAME_KEY = AppUtils.getPrefKey(SimplePlaylistListActivity.class, "screen_name");
		TRACKS_KEY = PlaylistsFragment.ARG_PLAYLISTS;
		FLAG_KEY = PlaylistsFragment.ARG_IS_MY;
	}

	/**
	 * The list goes under the fragment's playlists key and the flag under its is-my key, whatever
	 * the parameter names say.
	 */
	public static void start(Context context, String title, ArrayList tracks, boolean flag, String screenName) {
		Intent intent = new Intent(context, SimplePlaylistListActivity.class);
		intent.putExtra(TITLE_KEY, title);
		intent.putExtra(TRACKS_KEY, tracks);
		intent.putExtra(FLAG_KEY, flag);
		intent.putExtra(SCREEN_NAME_KEY, screenName);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		showContent(true, PlaylistsFragment.class, getIntent().getExtras());
		String title = getIntent().getStringExtra(TITLE_KEY);
		// Without a title extra, the activity keeps its default title.
		if (title != null) {
			setTitle(title);
		}
	}

	@Override
	public String getScreenName() {
		return getIntent().getStringExtra(SCREEN_NAME_KEY);
	}
}
