/*
 * The host calls these methods from its own life-cycle callbacks, and each call is passed to the
 * components in array order. The constructor binds every component to one shared private Host,
 * which forwards plain starts to the ActivityStarter and encodes request codes that
 * onActivityResult later decodes. Saved state and retained instances are both keyed by a
 * component's array position, so a recreated host must pass the same components in the same order.
 */
package com.lanberen.hlplib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Drives the HostedComponents of an activity or fragment through its life cycle: context while
 * attached, start/stop while resumed/paused, saved state, retained instances across configuration
 * changes, and activity results. A component's request code is encoded as
 * 1000 + componentIndex * 100 + requestCode, so each component gets its own results back.
 */
public class ComponentManager {

    /**
     * Receives every activity start made by the components, with result request codes already
     * encoded.
     */
    private final ActivityStarter starter;
    /**
     * The order is significant: a component's index is part of its request codes, its saved-state
     * key and its slot in the retained array.
     */
    private final HostedComponent[] components;

    public ComponentManager(ActivityStarter starter, HostedComponent... components) {
        this.starter = starter;
        this.components = components;
        // One Host serves all components; it finds the caller's index by identity when it encodes
        // a request code.
        ComponentHost host = new Host();
        for (HostedComponent component : components) {
            component.attachHost(host);
            // onCreate runs right after attachHost, so a component can already use its host in
            // onCreate, before any context is attached.
            component.onCreate();
        }
    }

    public void attach(Context context) {
        for (HostedComponent component : components) {
            component.attach(context);
        }
    }

    public void detach() {
        for (HostedComponent component : components) {
            // Detaching passes null, so a component sees a null context between detach and the
            // next attach.
            component.attach(null);
        }
    }

    public void resume() {
        for (HostedComponent component : components) {
            component.start();
        }
    }

    public void pause() {
        for (HostedComponent component : components) {
            component.stop();
        }
    }

    /**
     * The host is finished: a component still running is stopped.
     */
    public void destroy() {
        for (HostedComponent component : components) {
            if (component.isRunning()) {
                component.stop();
            }
        }
    }

    public void saveState(String key, Bundle outState) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < components.length; i++) {
            Bundle item = new Bundle();
            components[i].onSaveState(item);
            // Each component gets its own nested bundle, keyed by its index: the third component's
            // state is under "ComponentManager_2".
            bundle.putBundle("ComponentManager_" + i, item);
        }
        outState.putBundle(key, bundle);
    }

    public void restoreState(String key, Bundle savedInstanceState) {
        // With no saved state, or nothing under the key, no component gets an onRestoreState call.
        if (savedInstanceState != null) {
            Bundle bundle = savedInstanceState.getBundle(key);
            if (bundle != null) {
                for (int i = 0; i < components.length; i++) {
                    // Bundle.getBundle gives null for an absent key, so a component with no saved
                    // entry receives null.
                    components[i].onRestoreState(bundle.getBundle("ComponentManager_" + i));
                }
            }
        }
    }

    public Object retainNonConfigurationInstance() {
        Object[] result = new Object[components.length];
        for (int i = 0; i < components.length; i++) {
            // Slot i holds component i's getResult; restoreNonConfigurationInstance hands it back
            // by the same index.
            result[i] = components[i].getResult();
        }
        return result;
    }

    public void restoreNonConfigurationInstance(Object instance) {
        if (instance instanceof Object[]) {
            Object[] results = (Object[]) instance;
            // Bounded by both lengths, so when the retained array is shorter, the extra components
            // get no onResult call.
            for (int i = 0; i < components.length && i < results.length; i++) {
                components[i].onResult(results[i]);
            }
        }
    }

    /**
     * @return true when the result belongs to one of the components
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes outside 1000..9999 were not encoded by Host and are left to the host itself.
        if (requestCode < 1000 || requestCode >= 10000) {
            return false;
        }
        // Decoding example: component 2 with local code 7 was sent as 1000 + 2 * 100 + 7 = 1207,
        // giving index (1207 - 1000) / 100 = 2 and local code 1207 - 1000 - 200 = 7.
        int index = (requestCode - 1000) / 100;
        // A code in range but past the component count is not claimed.
        if (index >= components.length) {
            return false;
        }
        components[index].onActivityResult(requestCode - 1000 - index * 100, resultCode, data);
        return true;
    }

    private class Host implements ComponentHost {
        @Override
        public void startActivity(Intent intent) {
            starter.startActivity(intent);
        }

        @Override
        public void startActivityForResult(HostedComponent component, Intent intent, int requestCode) {
            // A local code must fit in 0..99, or it would spill into the next component's hundred.
            if (requestCode < 0 || requestCode >= 100) {
                throw new IllegalArgumentException("Request code is too high");
            }
            // Matched by identity; a component not held by this manager starts nothing and raises
            // no error.
            for (int i = 0; i < components.length; i++) {
                if (components[i] == component) {
                    starter.startActivityForResult(intent, 1000 + i * 100 + requestCode);
                    return;
                }
            }
        }
    }
}
