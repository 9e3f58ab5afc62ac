package ru.pelraro.mymusic.api.request.mw;

import java.util.ArrayList;

/**
 * A page of playlists plus the Last-Modified value and X-Expires ttl copied from the response
 * headers.
 */
public class PlaylistListRequest$Result {
    public ArrayList playlists;
    public String lastModified;
    public int ttl;
    public int totalCount;
    public int offset;
}
