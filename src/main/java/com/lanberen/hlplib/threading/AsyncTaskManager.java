/*
 * Keeps lifecycle-bound async tasks and links each one to its listeners only while the owning
 * LifeCycleHandler is resumed. attach wraps a task in a TaskHolder, stores it in mTasks and
 * activates it if the handler is already resumed. onResume and onPause switch every stored holder
 * on or off. An active holder is the task's listener: it forwards results to the caller's
 * listener, then deactivates itself and leaves mTasks. The cancel and hasTask methods search
 * mTasks by tag or by exact class.
 */
package com.lanberen.hlplib.threading;

import android.content.Context;

import com.lanberen.hlplib.utils.LifeCycleHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AsyncTaskManager extends LifeCycleHandler {

    /**
     * Null-safe equality: a null tag matches only a null tag, and otherwise equals decides.
     */
    private static boolean compareTags(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Raw set of TaskHolder. TaskHolder does not override equals, so identity decides, and
     * attaching the same task twice yields two entries.
     */
    final Set mTasks = new HashSet();

    public void onResume() {
        super.onResume();
        // Iterates over a copy, so a holder that removes itself from mTasks during activation, as
        // finishTask does, cannot break the iteration.
        Iterator iterator = (new HashSet(this.mTasks)).iterator();

        while (iterator.hasNext()) {
            TaskHolder taskItem = (TaskHolder) iterator.next();
            taskItem.setActive(true);
        }

    }

    public void onPause() {
        Iterator iterator = this.mTasks.iterator();

        while (iterator.hasNext()) {
            TaskHolder taskItem = (TaskHolder) iterator.next();
            taskItem.setActive(false);
        }

        super.onPause();
    }

    public <T extends ManagedAsyncTask> T attach(T item, ResultAsyncTaskListener listener) {
        return this.attach(item, listener, null);
    }

    public <T extends ManagedAsyncTask> T attach(T item, ResultAsyncTaskListener listener, AsyncTaskManagerProgressListener listener2) {
        TaskHolder holder = new TaskHolder(item, listener, listener2);
        this.mTasks.add(holder);
        // A task attached while paused stays detached until the next onResume activates it.
        holder.setActive(this.isResumed());
        return item;
    }

    public void cancel(Class cls) {
        Iterator iterator = this.mTasks.iterator();

        while (iterator.hasNext()) {
            TaskHolder taskHoder = (TaskHolder) iterator.next();

            // Uses an exact class comparison, so a subclass of cls is not matched.
            if (taskHoder.task.getClass() == cls) {
                taskHoder.task.cancel(true);
            }
        }

    }

    public void cancel(Object tag) {
        Iterator taskHolderList = this.mTasks.iterator();

        while (taskHolderList.hasNext()) {
            TaskHolder taskHoder = (TaskHolder) taskHolderList.next();

            if (compareTags(taskHoder.task.getTag(), tag)) {
                taskHoder.task.cancel(true);
            }
        }

    }

    public void cancelAll() {
        Iterator taskHolderList = this.mTasks.iterator();

        while (taskHolderList.hasNext()) {
            TaskHolder taskHoder = (TaskHolder) taskHolderList.next();
            taskHoder.task.cancel(true);
        }

    }

    /**
     * Returns true at the first holder whose task tag matches, and false when the set is empty.
     */
    public boolean hasTask(Object tag) {
        Iterator taskHolderList = this.mTasks.iterator();

        TaskHolder taskHoder;
        do {
            if (!taskHolderList.hasNext())
                return false;
            taskHoder = (TaskHolder) taskHolderList.next();
        }
        while (!compareTags(taskHoder.task.getTag(), tag));

        return true;
    }

    /**
     * Matches only the exact runtime class, and stops at the first hit.
     */
    public boolean hasTask(Class cls) {
        Iterator task = this.mTasks.iterator();

        TaskHolder taskItem;
        do {
            if (!task.hasNext()) {
                return false;
            }
            taskItem = (TaskHolder) task.next();
        } while (taskItem.task.getClass() != cls);

        return true;
    }

    public interface AsyncTaskManagerProgressListener {
        void onHideProgress();

        void onShowProgress();
    }

    /**
     * Both public setListener overloads throw, so only the package-private activate and deactivate
     * reach the superclass setter. Callers pass their listeners to attach instead.
     */
    public static abstract class ManagedAsyncTask extends ResultAsyncTask {
        @Override
        public void setListener(Context context, ResultAsyncTaskListener resultAsyncTaskListener) {
            throw new RuntimeException("Do not use this method");
        }

        @Override
        public void setListener(ResultAsyncTaskListener resultAsyncTaskListener) {
            throw new RuntimeException("Do not use this method");
        }

        final void activate(Context context, ResultAsyncTaskListener resultAsyncTaskListener) {
            super.setListener(context, resultAsyncTaskListener);
        }

        final void deactivate() {
            super.setListener(null, null);
        }
    }

    /**
     * Sits between a task and the caller's listeners: it is the listener actually set on the task,
     * and it forwards results and progress.
     */
    public class TaskHolder implements ResultAsyncTaskListener {

        public final ManagedAsyncTask task;
        public final ResultAsyncTaskListener listener;
        public final AsyncTaskManagerProgressListener progressListener;

        public TaskHolder(ManagedAsyncTask managedTask, ResultAsyncTaskListener listener, AsyncTaskManagerProgressListener listener2) {
            this.task = managedTask;
            this.listener = listener;
            this.progressListener = listener2;
        }

        /**
         * The holder is detached and removed from mTasks before the caller hears the result, so a
         * hasTask call made from the callback no longer finds it.
         */
        public void onFinished(Object result, Exception e) {
            this.finishTask();
            if (this.listener != null) {
                this.listener.onFinished(result, e);
            }

        }

        public void onCancelled(Object result, Exception e) {
            this.finishTask();
            if (this.listener != null) {
                this.listener.onCancelled(result, e);
            }

        }

        /**
         * Forwards progress without ending or detaching the task.
         */
        public void onProgress(Object... values) {
            if (this.listener != null) {
                this.listener.onProgress(values);
            }

        }

        /**
         * Activating gives the task the manager's context and this holder as its listener, then
         * shows progress. Deactivating hides progress first, then clears both by passing nulls.
         */
        public void setActive(boolean active) {
            if (active) {
                this.task.activate(AsyncTaskManager.this.getContext(), this);
                if (this.progressListener != null) {
                    this.progressListener.onShowProgress();
                }
            } else {
                if (this.progressListener != null) {
                    this.progressListener.onHideProgress();
                }

                this.task.deactivate();
            }

        }

        private void finishTask() {
            this.setActive(false);
            AsyncTaskManager.this.mTasks.remove(this);
        }
    }
}
