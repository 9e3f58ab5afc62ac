package com.lanberen.hlplib.http.request;

import com.lanberen.hlplib.http.entity.RequestEntity;

/**
 * Represents HTTP entity-enclosing request, such as POST.
 *
 */
public class EntityRequest extends Request {

    /**
     * Null means no body. Request.execute then leaves output disabled and writes nothing.
     */
    private RequestEntity entity;

    /**
     * doInput is applied to every connection this request opens.
     */
    public EntityRequest(String url, String method, boolean doInput) {
        super(url, method, doInput);
    }

    /**
     * Gets the entity to send to the server.
     */
    public RequestEntity getEntity() {
        return entity;
    }

    /**
     * Sets the entity to send to the server.
     */
    public void setEntity(RequestEntity entity) {
        this.entity = entity;
    }

    /**
     * Checks if the entity has been specified for this request.
     */
    public boolean hasEntity() {
        return entity != null;
    }

}
