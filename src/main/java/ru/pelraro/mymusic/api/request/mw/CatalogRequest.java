/*
 * Requests a page of the playlist catalogue, adding an optional tag filter to the paging
 * parameters that PlaylistListRequest sets.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

import ru.pelraro.mymusic.api.model.Tag;

public class CatalogRequest extends PlaylistListRequest {
	
	private final Collection mTags;

	public CatalogRequest(Context context, int limit, int offset, Collection tags) {
		super(context, limit, offset);
		mTags = tags;
	}
	
	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		super.setUrlParameters(context, parameters);
		StringBuilder tagsParam = new StringBuilder();
		// With null or empty tags no tags parameter is sent. Otherwise each tag id is followed by
		// a comma, so tags with ids 3 and 7 give "3,7,".
		if (mTags != null && !mTags.isEmpty()) {
			for (Tag tag : (Collection<Tag>)mTags) {
				tagsParam.append(tag.tagId).append(",");
			}
		  parameters.put("tags", tagsParam.toString());
		}
	}

	@Override
	protected String getApiMethod(Context context) {
		return isAuthorized()?"audioplaylist.catalogue":"audioplaylist.catalogue_free";
	}
}
