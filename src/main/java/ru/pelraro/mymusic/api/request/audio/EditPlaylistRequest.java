/*
 * Edits an existing playlist by sending every parameter CreatePlaylistRequest sends, plus the
 * playlist's typeId as paid, under its own method name; replies and errors parse as in the parent.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.model.Playlist;

public class EditPlaylistRequest extends CreatePlaylistRequest {
	public EditPlaylistRequest(Playlist playlist) {
		super(playlist);
	}

	@Override
	protected String getMethodName(Context context) {
		return "audioplaylist.edit";
	}

	@Override
	protected void addParams(Context context, Map params) {
		super.addParams(context, params);
		params.put("paid", playlist.typeId);
	}
}
