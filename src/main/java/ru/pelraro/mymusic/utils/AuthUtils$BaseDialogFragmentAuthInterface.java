package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.ApiManager;

import ru.pelraro.mymusic.base.BaseDialogFragment;

/**
 * Adapter for a BaseDialogFragment. getActivity returns the fragment's current host, which is null
 * while the fragment is not attached.
 */
public class AuthUtils$BaseDialogFragmentAuthInterface implements AuthUtils$AuthInterface {
        private final BaseDialogFragment mFragment;

        public AuthUtils$BaseDialogFragmentAuthInterface(BaseDialogFragment fragment) {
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
