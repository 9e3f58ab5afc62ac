package com.lanberen.hlplib.http.request;

public class HeadRequest extends Request {

    public HeadRequest(String url) {
        // Input stays enabled so the response code and headers can be read.
        super(url, "HEAD", true);
    }

}
