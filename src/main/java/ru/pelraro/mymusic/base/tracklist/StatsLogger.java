/*
 * Contract for logging a named statistics event, optionally with a category.
 */
package ru.pelraro.mymusic.base.tracklist;

public interface StatsLogger {

    void logEvent(String eventName);

    void logEvent(String eventName, String category);
}
