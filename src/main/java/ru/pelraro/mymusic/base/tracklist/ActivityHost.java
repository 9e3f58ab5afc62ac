/*
 * Gives an adapter its FragmentActivity and a callback for data changes.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v4.app.FragmentActivity;

/**
 * Adapter's host
 */
public interface ActivityHost {

    FragmentActivity getActivity();

    void notifyDataChanged();
}
