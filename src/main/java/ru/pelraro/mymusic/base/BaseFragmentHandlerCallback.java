/*
 * Routes the BaseFragment handler's messages: code 1 calls onRestoreState and code 2 calls
 * onViewRestored, each with the Bundle carried in msg.obj, which may be null.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class BaseFragmentHandlerCallback implements Handler.Callback {
    final BaseFragment fragment;

    BaseFragmentHandlerCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.fragment.onRestoreState((Bundle) msg.obj);
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing.
                return false;
            case 2:
                this.fragment.onViewRestored((Bundle) msg.obj);
                return false;
            default:
                return false;
        }
    }
}
