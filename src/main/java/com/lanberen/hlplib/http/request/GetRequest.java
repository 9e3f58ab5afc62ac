/*
 * A GET request with input enabled and no request body.
 */
package com.lanberen.hlplib.http.request;

public class GetRequest extends Request {

    public GetRequest(String url) {
        super(url, "GET", true);
    }

}
