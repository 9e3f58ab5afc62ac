package ru.pelraro.mymusic.utils;

import android.support.v4.app.FragmentActivity;

import com.lanberen.hlplib.api.ApiManager;

import ru.pelraro.mymusic.base.BaseActivity;

/**
 * Adapter for a BaseActivity. getActivity always returns the wrapped activity.
 */
public class AuthUtils$BaseActivityAuthInterface implements AuthUtils$AuthInterface {

        private final BaseActivity mActivity;

        public AuthUtils$BaseActivityAuthInterface(BaseActivity activity) {
            mActivity = activity;
        }

        @Override
        public ApiManager getApiManager() {
            return mActivity.getApiManager();
        }

        @Override
        public FragmentActivity getActivity() {
            return mActivity;
        }
    }
