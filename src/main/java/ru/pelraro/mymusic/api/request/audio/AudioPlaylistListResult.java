/*
 * Holds one parsed playlist page; expires and lastModified come from the response headers, not the
 * body.
 */
package ru.pelraro.mymusic.api.request.audio;

import java.util.ArrayList;

public class AudioPlaylistListResult {
    public ArrayList playlists;
    public int total;
    public int nextOffset;
    public int expires;
    public String lastModified;
}
