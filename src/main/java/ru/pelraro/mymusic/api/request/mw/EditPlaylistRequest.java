/*
 * Edits an existing playlist. It sends the same fields as creation plus paid, taken from the
 * playlist's typeId, and keeps creation's reply parsing and its 204 error message.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Map;

import ru.pelraro.mymusic.api.model.Playlist;

public class EditPlaylistRequest extends CreatePlaylistRequest{
    public EditPlaylistRequest(Playlist playlist) {
        super(playlist);
    }

    @Override
    protected String getApiMethod(Context context) {
        return "audioplaylist.edit";
    }

    @Override
    protected void setUrlParameters(Context context, Map parameters) {
        super.setUrlParameters(context, parameters);
        parameters.put("paid", mPlaylist.typeId);
    }
}
