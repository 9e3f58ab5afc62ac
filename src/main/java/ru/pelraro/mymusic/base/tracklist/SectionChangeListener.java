/*
 * Callback with no arguments, invoked by a header's More button.
 */
package ru.pelraro.mymusic.base.tracklist;

public interface SectionChangeListener {

    void onChanged();

}
