/*
 * Keeps all views bound to the same object id showing the same state. Callers report changed
 * objects, which are batched and flushed on the main thread 100 ms after the last report. The
 * flush copies each object into a shared LRU cache of value holders, then from that holder into
 * every attached registered view whose object has the same id. Views are tracked weakly and only
 * while attached to a window, and the pending set is guarded by the controller's monitor.
 * updateObject lets a newly bound object pick up the latest cached values.
 */
package ru.pelraro.mymusic.sync3;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.lanberen.hlplib.utils.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class SyncController {

    private static final int MSG_OBJECTS_CHANGED = 1;
    /**
     * Static, so all controllers share it; getKey prefixes keys with the runtime class name to
     * keep different controller subclasses apart.
     */
    static final ValuesCache CACHE = new ValuesCache();
    /**
     * Weak keys let a view that is never detached still be garbage-collected.
     */
    final Set mViews = Collections.newSetFromMap(new WeakHashMap<>());
    final Set mPendingChangedObjects = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new HandlerCallback(this));

    public void registerSyncView(SyncView syncView) {
        View view = syncView.getView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Registration must come before attach, because only the attach callback adds the view
            // to mViews; below KitKat this check is skipped.
            if (view.isAttachedToWindow()) {
                throw new IllegalStateException("Can't register SyncView because its view is already attached to window");
            }
        }
        view.addOnAttachStateChangeListener(new ViewAttachListener(this, syncView));
    }

    public synchronized void onObjectChanged(SyncObject syncObject) {
        mPendingChangedObjects.add(syncObject);
        // Dropping the queued message before sending a new one restarts the 100 ms delay, so a
        // burst of changes leads to a single flush after the last one.
        mHandler.removeMessages(MSG_OBJECTS_CHANGED);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_OBJECTS_CHANGED), 100);
    }

    public synchronized void onObjectsChanged(Collection objects) {
        mPendingChangedObjects.addAll(objects);
        mHandler.removeMessages(MSG_OBJECTS_CHANGED);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_OBJECTS_CHANGED), 100);
    }

    /**
     * Does nothing when the id has no cached values, for example before its first flush or after
     * LRU eviction.
     */
    public synchronized void updateObject(SyncObject syncObject) {
        String key = getKey(syncObject.getId());
        SyncValues values = CACHE.getValues(key);
        if (values != null) {
            syncObject.loadValues(values);
        }
    }

    /**
     * For a controller of class a.B and id "42", the key is "a.B_42".
     */
    final String getKey(String objectId) {
        return getClass().getName() + "_" + objectId;
    }

    static class ValuesCache extends LruCache {
        public ValuesCache() {
            // Without a sizeOf override each entry counts as one, so at most 5000 holders are kept
            // before the least recently used is evicted.
            super(5000);
        }

        public SyncValues getValues(String key) {
            Object obj = get(key);
            return Utils.checkedCast(obj);
        }
    }

    static class HandlerCallback implements Handler.Callback {

        final SyncController controller;

        HandlerCallback(SyncController controller) {
            this.controller = controller;
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case MSG_OBJECTS_CHANGED:
                    // Holding the controller's lock makes concurrent onObjectChanged callers wait
                    // until the batch is applied and cleared, so no change is lost between the
                    // loop and clear().
                    synchronized (controller) {
                        for (Object object : controller.mPendingChangedObjects) {

                            SyncObject syncObject = (SyncObject) object;
                            String id = syncObject.getId();
                            String key = controller.getKey(id);
                            SyncValues values = CACHE.getValues(key);
                            // The first change to an id creates its holder through the object;
                            // later changes overwrite that same holder through saveValues.
                            if (values == null) {
                                values = syncObject.createValuesHolder();
                                CACHE.put(key, values);
                            }
                            syncObject.saveValues(values);

                            for (Object viewObject : controller.mViews) {
                                SyncView syncView = (SyncView) viewObject;
                                SyncObject syncObject2 = syncView.getSyncObject();
                                if (syncObject2 == null) {
                                    continue;
                                }
                                // Matching views get the values loaded into their own object
                                // instance, which may differ from the one that changed, and are
                                // then notified.
                                if (!TextUtils.equals(syncObject2.getId(), id)) {
                                    continue;
                                }
                                syncObject2.loadValues(values);
                                syncView.onSyncObjectChanged();
                            }
                        }
                        controller.mPendingChangedObjects.clear();
                        result = true;
                    }
                    break;
            }
            // Only MSG_OBJECTS_CHANGED is handled; any other message returns false.
            return result;
        }
    }

    /**
     * Adds the view on attach and removes it on detach, so mViews holds only views that are
     * currently on screen.
     */
    static class ViewAttachListener implements View.OnAttachStateChangeListener {
        final SyncController controller;
        private final SyncView mSyncView;

        public ViewAttachListener(SyncController controller, SyncView view) {
            this.controller = controller;
            this.mSyncView = view;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            controller.mViews.add(mSyncView);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            controller.mViews.remove(mSyncView);
        }
    }
}
