package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.http.ParsedResult;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A parsed value (first) with the response text it came from (second); the text is what goes to the cache.
 */
public class ResultPair extends ParsedResult {

    public final Object first;
    public final String second;

    public ResultPair(Object first, String second) {
        super(first);
        this.first = first;
        this.second = second;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        StringRequest.writeText(out, second);
    }
}
