/*
 * Declares the accessors that implementers provide for a LoaderManager and a FragmentActivity.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.loader.LoaderManager;

public interface HasFragmentHost {

    LoaderManager getHelper();

    android.support.v4.app.FragmentActivity getFragmentManager();

}
