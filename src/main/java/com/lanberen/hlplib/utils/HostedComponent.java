/*
 * Base for a component that runs inside a host. It keeps a context, a host and a running flag,
 * offers empty lifecycle hooks to override, and sends activity launches through the host.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class HostedComponent {
    private Context context;
    private ComponentHost host;
    private boolean running;

    public void onCreate() {
    }

    /**
     * start and stop only flip the flag that isRunning reports, so overrides should call through.
     */
    public void start() {
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }

    public void onRestoreState(Bundle state) {
    }

    public void onSaveState(Bundle state) {
    }

    @SuppressWarnings("EmptyMethod")
    public Object getResult() {
        return null;
    }

    @SuppressWarnings("EmptyMethod")
    public void onResult(Object result) {
    }

    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * attach and attachHost are package-private, so only code in this package wires a component
     * up.
     */
    void attach(Context context) {
        this.context = context;
    }

    void attachHost(ComponentHost host) {
        this.host = host;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * host is used without a null check, so attachHost must run before either startActivity
     * overload.
     */
    public void startActivity(Intent intent) {
        this.host.startActivity(intent);
    }

    public void startActivity(Intent intent,
                              int requestCode) {
        this.host.startActivityForResult(this, intent, requestCode);
    }

}
