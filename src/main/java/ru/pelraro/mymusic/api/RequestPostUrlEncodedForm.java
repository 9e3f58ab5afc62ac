package ru.pelraro.mymusic.api;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

/**
 * A request of the older client sent as a POST whose body is the url-encoded form of these pairs.
 */
public interface RequestPostUrlEncodedForm {
    void setEntityParameters(Context context, List<NameValuePair> parameters);
}
