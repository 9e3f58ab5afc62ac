package ru.pelraro.mymusic.api;

/**
 * Marks a request of the older client that is sent as a GET with all parameters in the query string.
 */
public interface RequestGet {
}
