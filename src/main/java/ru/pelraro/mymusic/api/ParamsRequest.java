package ru.pelraro.mymusic.api;

import android.content.Context;

import com.lanberen.hlplib.net.NameValuePair;

import java.util.List;

/**
 * A request sent as a POST whose body is the url-encoded form of the pairs added here.
 */
public interface ParamsRequest {
    void addParams(Context context, List<NameValuePair> params);
}
