/*
 * Fans one host's lifecycle callbacks out to a fixed, ordered array of handlers, using each
 * handler's array index as its namespace. Saved state nests one Bundle per handler under
 * "LifeCycleManager_" plus the index, inside the caller's key. Retained instances travel as an
 * Object array in the same order, so handlers must be passed in the same order when state is
 * restored. Launches from handlers pass through HandlerListener, which encodes the handler index
 * into the request code, and onActivityResult decodes it to route the result back.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LifeCycleManager {

    final LifeCycleManagerListener mListener;
    final LifeCycleHandler[] mHandlers;

    /**
     * Every handler shares one HandlerListener bound to this manager; a handler later passed to
     * another manager is rebound to that one.
     */
    public LifeCycleManager(LifeCycleManagerListener listener, LifeCycleHandler... handlers) {
        mListener = listener;
        mHandlers = handlers;
        HandlerListener callback = new HandlerListener();
        for (LifeCycleHandler handler : handlers) {
            handler.setListener(callback);
        }
    }

    public void onAttach(Context context) {
        for (LifeCycleHandler handler : mHandlers) {
            handler.setContext(context);
        }
    }

    public void onDetach() {
        for (LifeCycleHandler handler : mHandlers) {
            handler.setContext(null);
        }
    }

    public void onResume() {
        for (LifeCycleHandler handler : mHandlers) {
            handler.onResume();
        }
    }

    public void onPause() {
        for (LifeCycleHandler handler : mHandlers) {
            handler.onPause();
        }
    }

    public void onDestroy() {
        for (LifeCycleHandler handler : mHandlers) {
            handler.onDestroy();
        }
    }

    /**
     * Each handler gets its own Bundle, even if it writes nothing, so indices stay aligned on
     * restore.
     */
    public void onSaveInstanceState(String key, Bundle outState) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < mHandlers.length; i++) {
            Bundle bundleItem = new Bundle();
            mHandlers[i].onSaveInstanceState(bundleItem);
            bundle.putBundle("LifeCycleManager_" + Integer.toString(i), bundleItem);
        }
        outState.putBundle(key, bundle);
    }

    public void onRestoreInstanceState(String key, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle(key);
            if (bundle != null) {
                for (int i = 0; i < mHandlers.length; i++) {
                    // A handler whose inner bundle is missing receives null.
                    mHandlers[i].onRestoreInstanceState(bundle.getBundle("LifeCycleManager_" + Integer.toString(i)));
                }
            }
        }
    }

    public Object onRetainNonConfigurationInstance() {
        Object[] result = new Object[mHandlers.length];
        for (int i = 0; i < mHandlers.length; i++) {
            result[i] = mHandlers[i].onRetainNonConfigurationInstance();
        }
        return result;
    }

    public void onRestoreNonConfigurationInstance(Object lastNonConfigurationInstance) {
        if (lastNonConfigurationInstance != null) {
            // The cast assumes the array returned by onRetainNonConfigurationInstance on a manager
            // with at least as many handlers; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            Object[] bundle = (Object[]) lastNonConfigurationInstance;
            for (int i = 0; i < mHandlers.length; i++) {
                mHandlers[i].onRestoreNonConfigurationInstance(bundle[i]);
            }
        }
    }

    /**
     * Returns true when the code falls in the handler range and the result was delivered to a
     * handler; false means the caller should handle it. For example, 1205 becomes 205, giving
     * index 2 and handler code 5.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean selfProcessed = false;
        // request codes are encoded as 1000 + handlerIndex * 100 + handlerRequestCode
        if (requestCode >= 1000 && requestCode < 10000) {
            selfProcessed = true;
            requestCode -= 1000;
            int index = requestCode / 100;
            int newRequestCode = requestCode - index * 100;
            // The index must name an existing handler, which holds only for codes produced by
            // HandlerListener.
            mHandlers[index].onActivityResult(newRequestCode, resultCode, data);
        }
        return selfProcessed;
    }

    public static interface LifeCycleManagerListener {
        public void onStartActivity(Intent intent);

        public void onStartActivityForResult(Intent intent, int requestCode);
    }

    private class HandlerListener implements LifeCycleHandler.LifeCycleHandlerListener {
        @Override
        public void onStartActivity(Intent intent) {
            // Plain launches need no routing, so they pass straight through.
            mListener.onStartActivity(intent);
        }

        @Override
        public void onStartActivityForResult(LifeCycleHandler handler, Intent intent, int requestCode) {
            // Handler codes 0 to 99 fit in the two lowest decimal digits, which keeps them
            // separate from the index.
            if (requestCode >= 100) {
                throw new RuntimeException("Request code is too high");
            }
            // Handlers are matched by identity; a handler not in the array launches nothing.
            for (int i = 0; i < mHandlers.length; i++) {
                if (mHandlers[i] == handler) {
                    // Index 3 with code 42 gives 1342. Index 90 or higher would reach 10000, which
                    // the check below rejects.
                    int newRequestCode = i * 100 + 1000 + requestCode;
                    if (newRequestCode >= 10000) {
                        throw new RuntimeException("Request code is too high");
                    }
                    mListener.onStartActivityForResult(intent, newRequestCode);
                    break;
                }
            }
        }
    }

}
