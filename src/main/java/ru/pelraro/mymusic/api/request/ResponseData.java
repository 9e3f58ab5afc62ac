package ru.pelraro.mymusic.api.request;

/**
 * Mutable holder for a response's code, an extra integer and a typed payload. The fields are
 * public and are set directly or through the constructor.
 */
public class ResponseData<T> {
    public int code;
    public int extra;
    public T payload;

    public ResponseData() {
    }

    public ResponseData(int code, int extra, T payload) {
        this.code = code;
        this.extra = extra;
        this.payload = payload;
    }
}
