package ru.pelraro.mymusic.api.request;

/**
 * Plain holder for a result code, an extra int and an untyped payload. All fields are public and
 * mutable.
 */
public class ResponseData {
    public int code;
    public int extra;
    public Object payload;

    public ResponseData() {
    }

    public ResponseData(int code, int extra, Object payload) {
        this.code = code;
        this.extra = extra;
        this.payload = payload;
    }
}
