/*
 * Builds a form body by URL-encoding each name-value pair and joining the pairs. It then passes
 * the string to ByteArrayEntity, which turns it into bytes in the same charset.
 */
package com.lanberen.hlplib.http.entity;

import com.lanberen.hlplib.net.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

public class FormUrlEntity extends ByteArrayEntity {

    public static final String CONTENT_TYPE =
            "application/x-www-form-urlencoded";

    public FormUrlEntity(Collection parameters, String charset)
            throws UnsupportedEncodingException {
        super(encodeParams(parameters, charset), charset);
    }

    public FormUrlEntity(Collection parameters)
            throws UnsupportedEncodingException {
        this(parameters, null);
    }

    /**
     * Each element must be a NameValuePair or the cast throws ClassCastException. For pairs (a, 1)
     * and (b c, 2) the result is a=1&b+c=2, and an empty collection gives an empty string.
     */
    private static String encodeParams(Collection parameters, String charset)
            throws UnsupportedEncodingException {
        if (charset == null)
            charset = "UTF-8";

        StringBuilder builder = new StringBuilder();
        for (Object parameter : parameters) {
            NameValuePair pair = (NameValuePair) parameter;

            if (builder.length() > 0)
                builder.append('&');
            builder.append(URLEncoder.encode(pair.getName(), charset));
            builder.append('=');
            builder.append(URLEncoder.encode(pair.getValue(), charset));
        }

        return builder.toString();
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

}
