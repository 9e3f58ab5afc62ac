package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.ApiManager;

/**
 * Lets the auth helpers run from an activity, a fragment or a dialog fragment.
 */
public interface AuthUtils$AuthInterface {
    ApiManager getApiManager();

    FragmentActivity getActivity();
}
