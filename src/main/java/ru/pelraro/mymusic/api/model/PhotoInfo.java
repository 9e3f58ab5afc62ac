package ru.pelraro.mymusic.api.model;

/**
 * An uploaded photo: its id and the URL it can be shown from.
 */
public class PhotoInfo {
    public String pid;
    public String filedUrl;
}
