/*
 * A POST request reading the reply; setEntity supplies its body.
 */
package com.lanberen.hlplib.http.request;

public class PostRequest extends EntityRequest {

    public PostRequest(String url) {
        super(url, "POST", true);
    }

}
