package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.ApiManager;

import ru.pelraro.mymusic.base.BaseFragment;

/**
 * Adapter for a BaseFragment. getActivity returns the fragment's current host, which is null while
 * the fragment is not attached.
 */
public class AuthUtils$BaseFragmentAuthInterface implements AuthUtils$AuthInterface {
        private final BaseFragment mFragment;

        public AuthUtils$BaseFragmentAuthInterface(BaseFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public ApiManager getApiManager() {
            return mFragment.getApiManager();
        }

        @Override
        public FragmentActivity getActivity() {
            return mFragment.getActivity();
        }
    }
