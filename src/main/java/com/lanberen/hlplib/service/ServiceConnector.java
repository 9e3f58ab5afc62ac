package com.lanberen.hlplib.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a client to a BaseService running in this process. The service is also started, so it
 * outlives the binding (e.g. to keep playing). bind may be called again, e.g. with a new activity;
 * unbind releases the binding.
 */
public abstract class ServiceConnector implements ServiceConnection {

    private final ServiceClient client;
    private Context context;
    private BaseService service;
    private boolean bound;

    protected ServiceConnector(ServiceClient client) {
        this.client = client;
    }

    protected abstract Intent createBindIntent();

    protected abstract Intent createStartIntent();

    public Context getContext() {
        return context;
    }

    /**
     * Null while not connected.
     */
    public BaseService getService() {
        return service;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void bind(Context context) {
        if (bound) {
            if (this.context == context) {
                return;
            }
            unbind();
        }
        this.context = context;
        context.startService(createStartIntent());
        bound = context.bindService(createBindIntent(), this, Context.BIND_AUTO_CREATE);
        if (bound) {
            onBind();
        }
    }

    public void unbind() {
        if (!bound) {
            return;
        }
        if (service != null) {
            onDisconnected();
            service = null;
        }
        context.unbindService(this);
        bound = false;
        onUnbind();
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
        if (client != null) {
            client.onServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (service != null) {
            onDisconnected();
            service = null;
        }
    }

    protected void onBind() {
    }

    protected void onConnected() {
    }

    protected void onDisconnected() {
    }

    protected void onUnbind() {
    }
}
