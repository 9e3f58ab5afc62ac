/*
 * Receives the results of all batch requests, in request order, once every request has finished.
 */
package ru.pelraro.mymusic.utils;

public interface BatchCallback {

    void onComplete(Object[] results);

}
