package com.lanberen.hlplib.concurrent;

/**
 * Hands one value from one thread to another: get blocks until set has been called.
 */
public class ResultHolder {
    private Object value;
    private boolean isSet;

    public synchronized void set(Object value) {
        this.value = value;
        isSet = true;
        notifyAll();
    }

    public synchronized Object get() {
        while (!isSet) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return value;
    }
}
