/*
 * Base class for a component that receives lifecycle callbacks forwarded by LifeCycleManager. The
 * manager injects the context and launch listener through package-private setters. The default
 * callbacks do nothing except track the resumed flag. Activity launches are routed back through
 * the listener so the manager can tag request codes with this handler's position.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class LifeCycleHandler {
    private boolean mResumed;
    private Context mContext;
    private LifeCycleHandlerListener mListener;

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public Object onRetainNonConfigurationInstance() {
        return null;
    }

    public void onRestoreNonConfigurationInstance(Object nonConfigurationInstance) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Null until LifeCycleManager.onAttach runs, and null again after onDetach.
     */
    public Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        mContext = context;
    }

    void setListener(LifeCycleHandlerListener listener) {
        mListener = listener;
    }

    public boolean isResumed() {
        return mResumed;
    }

    /**
     * mListener is set only once this handler has been passed to a LifeCycleManager constructor;
     * before that, this call throws NullPointerException.
     */
    public void startActivity(Intent intent) {
        mListener.onStartActivity(intent);
    }

    /**
     * requestCode must be below 100. The manager encodes it on the way out and decodes it back, so
     * onActivityResult here receives the same code.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        mListener.onStartActivityForResult(this, intent, requestCode);
    }

    interface LifeCycleHandlerListener {
        void onStartActivity(Intent intent);

        void onStartActivityForResult(LifeCycleHandler handler, Intent intent, int requestCode);
    }
}
