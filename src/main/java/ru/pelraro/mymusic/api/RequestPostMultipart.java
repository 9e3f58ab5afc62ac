package ru.pelraro.mymusic.api;

import com.lanberen.hlplib.net.entity.HttpEntity;

import java.io.FileNotFoundException;

/**
 * A request of the older client sent as a POST whose body is this (multipart) entity.
 */
public interface RequestPostMultipart {
    HttpEntity getBodyEntity() throws FileNotFoundException;
}
