/*
 * Requests a page of catalogue playlists, optionally filtered by tags whose ids are sent as one
 * comma-joined parameter; paging comes from the superclass.
 */
package ru.pelraro.mymusic.api.request.audio;

import android.content.Context;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import ru.pelraro.mymusic.api.model.Tag;

public class CatalogueRequest extends AudioPlaylistListRequest {

    private final Collection tags;

    public CatalogueRequest(Context context, int count, int offset, Collection tags) {
        super(context, count, offset);
        this.tags = tags;
    }

    @Override
    protected void addParams(Context context, Map params) {
        super.addParams(context, params);
        StringBuilder tagsBuidler = new StringBuilder();
        // The tags parameter is left out entirely when the collection is null or empty.
        if (tags != null && !tags.isEmpty()) {
            Iterator iterator = tags.iterator();
            Tag tag;
            while (iterator.hasNext()) {
                tag = (Tag) iterator.next();
                // A comma follows every id, so tags with ids 3 and 7 give "3,7,".
                tagsBuidler.append(tag.tagId).append(",");
            }
            params.put("tags", tagsBuidler.toString());
        }
    }

    @Override
    protected String getMethodName(Context context) {
        return isSecure() ? "audioplaylist.catalogue" : "audioplaylist.catalogue_free";
    }
}
