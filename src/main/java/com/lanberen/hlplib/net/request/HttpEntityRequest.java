/*
 * A request that may carry a body. HttpUriRequest.execute sends the entity set here and turns on
 * connection output only when it is non-null.
 */
package com.lanberen.hlplib.net.request;

import com.lanberen.hlplib.net.entity.HttpEntity;

public class HttpEntityRequest extends HttpUriRequest {

	private HttpEntity mEntity;

	public HttpEntityRequest(final String url, final String methodName,
			final boolean doInput) {
		super(url, methodName, doInput);
	}

	public HttpEntity getEntity() {
		return mEntity;
	}

	public void setEntity(final HttpEntity entity) {
		mEntity = entity;
	}

	public boolean hasEntity() {
		return mEntity != null;
	}
}
