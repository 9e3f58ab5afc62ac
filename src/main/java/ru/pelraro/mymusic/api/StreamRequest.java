package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.http.entity.RequestEntity;

import java.io.FileNotFoundException;

/**
 * A request sent as a POST whose body is the entity opened here (e.g. a multipart upload).
 */
public interface StreamRequest {
    RequestEntity openStream() throws FileNotFoundException;
}
