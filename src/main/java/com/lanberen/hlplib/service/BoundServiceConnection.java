package com.lanberen.hlplib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection of the older code to a BaseService running in this process: connect starts and binds
 * the service, the listener is told once it is connected, disconnect unbinds.
 */
public abstract class BoundServiceConnection implements ServiceConnection {

    /**
     * Told when the service is connected.
     */
    public interface BoundServiceConnectionListener {
        void onConnected();
    }

    private final BoundServiceConnectionListener listener;
    private Context context;
    private BaseService service;
    private boolean bound;

    protected BoundServiceConnection(BoundServiceConnectionListener listener) {
        this.listener = listener;
    }

    protected abstract Intent createStartIntent();

    protected abstract Intent createBindIntent();

    public Context getContext() {
        return context;
    }

    /**
     * Null while not connected.
     */
    public BaseService getService() {
        return service;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void connect(Context context) {
        if (bound) {
            if (this.context == context) {
                return;
            }
            disconnect();
        }
        this.context = context;
        context.startService(createStartIntent());
        bound = context.bindService(createBindIntent(), this, Context.BIND_AUTO_CREATE);
        if (bound) {
            onConnect();
        }
    }

    public void disconnect() {
        if (!bound) {
            return;
        }
        if (service != null) {
            onDisconnect();
        }
        context.unbindService(this);
        bound = false;
        service = null;
        onDisconnected();
        context = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Only a BaseService of this process hands out a ServiceBinder.
        if (!(binder instanceof ServiceBinder)) {
            return;
        }
        service = ((ServiceBinder) binder).service;
        onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (service != null) {
            onDisconnect();
            service = null;
        }
    }

    /**
     * The binding has been asked for.
     */
    protected void onConnect() {
    }

    /**
     * The service is there; tells the listener.
     */
    protected void onConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    /**
     * The service is about to go; getService still returns it.
     */
    protected void onDisconnect() {
    }

    protected void onDisconnected() {
    }
}
