package com.lanberen.hlplib.http.request;

public class HeadRequest extends Request {

    public HeadRequest(String url) {
        // Input is disabled because a HEAD response carries no body.
        super(url, "HEAD", false);
    }

}
