/*
 * Runs BackgroundTask work through a wrapping AsyncTaskCompat and holds back its outcome until a
 * listener is present. attach pairs a task with the caller's listener in a TaskHolder, makes the
 * holder the live listener if the handler is resumed, and returns the wrapper for the caller to
 * execute. The wrapper stores the result, or a caught exception, and delivers it only while a
 * holder is attached. onPause detaches every holder and onResume reattaches them, which flushes
 * anything that finished in between. On delivery the holder leaves mTasks and forwards to the
 * caller's listener.
 */
package com.lanberen.hlplib.threading;

import com.lanberen.hlplib.utils.LifeCycleHandler;
import com.lanberen.hlplib.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BackgroundTaskManager extends LifeCycleHandler {
    final Set mTasks = new HashSet();

    @Override
    public void onResume() {
        super.onResume();
        // The copy is needed because reattaching can flush a stored result at once, which runs
        // finishRequest and removes the holder from mTasks in the middle of the loop.
        Iterator task = (new HashSet(this.mTasks)).iterator();

        while (task.hasNext()) {
            TaskHolder item = (TaskHolder) task.next();
            item.setActive(true);
        }

    }

    @Override
    public void onPause() {
        Iterator task = (new HashSet(this.mTasks)).iterator();

        while (task.hasNext()) {
            TaskHolder item = (TaskHolder) task.next();
            item.setActive(false);
        }

        super.onPause();
    }

    public AsyncTaskCompat attach(BackgroundTask task, BackgroundTaskListener listener, boolean showProgress) {
        TaskHolder holder = new TaskHolder(task, listener, showProgress);
        // Attaching here delivers nothing, since the task has not run yet. Nothing in attach
        // executes the returned wrapper.
        holder.setActive(this.isResumed());
        this.mTasks.add(holder);
        return holder.task;
    }

    public AsyncTaskCompat attach(BackgroundTask task, BackgroundTaskListener listener) {
        return this.attach(task, listener, false);
    }

    public void cancel(BackgroundTask mBackgroundTask) {
        final BackgroundTask task = mBackgroundTask;
        // Each cancel overload builds a filter and defers to cancel(CancelBackgroundTaskFilter).
        // This one matches by identity.
        this.cancel(new CancelBackgroundTaskFilter() {

            public boolean needCancel(BackgroundTask item) {
                return task == item;
            }
        });
    }

    public void cancel(Object tag) {
        final Object finalTag = tag;
        this.cancel(new CancelBackgroundTaskFilter() {

            public boolean needCancel(BackgroundTask item) {
                return compareTags(item.getTag(), finalTag);
            }
        });
    }

    public void cancel(Class cls) {
        final Class finalCls = cls;
        this.cancel(new CancelBackgroundTaskFilter() {

            public boolean needCancel(BackgroundTask item) {
                // Uses an exact class match, so subclasses are not cancelled.
                return item.getClass() == finalCls;
            }
        });
    }

    public void cancel(CancelBackgroundTaskFilter filter) {
        Iterator task = this.mTasks.iterator();

        while (task.hasNext()) {
            TaskHolder item = (TaskHolder) task.next();
            // The filter sees the caller's BackgroundTask, while cancellation goes to its Task
            // wrapper.
            if (filter.needCancel(item.backgroundTask)) {
                item.task.cancel(true);
            }
        }

    }

    public void cancelAll() {
        Iterator holderList = this.mTasks.iterator();

        while (holderList.hasNext()) {
            TaskHolder holder = (TaskHolder) holderList.next();
            holder.task.cancel(true);
        }

    }

    /**
     * Stops at the first holder with a matching tag, and returns false for an empty set.
     */
    public boolean hasTask(Object tag) {
        Iterator holderList = this.mTasks.iterator();

        TaskHolder holder;
        do {
            if (!holderList.hasNext()) {
                return false;
            }

            holder = (TaskHolder) holderList.next();
        } while (!compareTags(holder.backgroundTask.getTag(), tag));

        return true;
    }

    public boolean hasTask(Class cls) {
        Iterator holderList = this.mTasks.iterator();

        TaskHolder holder;
        do {
            if (!holderList.hasNext()) {
                return false;
            }

            holder = (TaskHolder) holderList.next();
        } while (holder.backgroundTask.getClass() != cls);

        return true;
    }

    /**
     * Null-safe: null matches only null.
     */
    final boolean compareTags(Object one, Object two) {
        return one == null ? two == null : one.equals(two);
    }

    public static abstract class BackgroundTask {
        /**
         * Initial wrapper. The TaskHolder constructor replaces it with the Task it creates, so
         * isCancelled reports on the wrapper that is handed out to run.
         */
        private Task mTask = new Task(this);
        private Object mTag;

        protected abstract Object doInBackground(Object... args);

        public BackgroundTask() {
        }

        public boolean isCancelled() {
            return this.mTask.isCancelled();
        }

        public Object getTag() {
            return this.mTag;
        }

        public void setTag(Object tag) {
            this.mTag = tag;
        }

        protected void onPreExecute() {
        }

        /**
         * Runs after each uncancelled run, even when no listener is attached. Exactly one of
         * result and exception is meaningful; the other is null.
         */
        protected void onPostExecute(Object result, Exception e) {
        }

        protected void onCancelled(Object result, Exception e) {
        }

        protected void onProgressUpdate(Object... values) {
        }

        protected void publishProgress(Object... values) {
        }
    }

    public interface BackgroundTaskListener {
        void onFinished(Object result);

        void onException(Exception e);

        void onCancelled(Object result, Exception e);
    }

    public interface CancelBackgroundTaskFilter {
        boolean needCancel(BackgroundTask t);
    }

    /**
     * Wraps a BackgroundTask in AsyncTaskCompat and keeps its outcome in mResult until a listener
     * takes it.
     */
    static class Task extends AsyncTaskCompat {

        private final BackgroundTask mTask;
        private BackgroundTaskListener mListener;
        /**
         * A separate flag is needed because null is a valid result, so mResult alone cannot tell a
         * pending outcome from an empty one.
         */
        private boolean mHasResult;
        private Object mResult;

        public Task(BackgroundTask task) {
            mTask = task;
        }

        /**
         * Exceptions from the work never escape the background thread; they become an
         * ExceptionResult instead.
         */
        protected Object doInBackground(Object... values) {
            Object result = null;
            try {
                result = mTask.doInBackground(values);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is carried as the result and delivered on the UI thread
                result = new ExceptionResult(e);
            }

            return result;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mTask.onPreExecute();
        }

        /**
         * The task's own hook runs first. checkResult then hands the outcome to the listener if
         * one is set, and otherwise it waits for setListener.
         */
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            mResult = result;
            mHasResult = true;
            mTask.onPostExecute(castResult(), castException());
            checkResult();
        }

        protected void onCancelled(Object result) {
            super.onCancelled(result);
            mResult = result;
            mHasResult = true;
            mTask.onCancelled(castResult(), castException());
            checkResult();
        }

        public boolean hasListener() {
            return mListener != null;
        }

        /**
         * Setting a non-null listener on a finished task delivers the stored outcome immediately,
         * within this call.
         */
        public void setListener(BackgroundTaskListener listener) {
            mListener = listener;
            checkResult();
        }

        private Object castResult() {
            // An ExceptionResult yields a null result, so callbacks never see the wrapper.
            return mResult instanceof ExceptionResult ? null : Utils.checkedCast(mResult);
        }

        private Exception castException() {
            return mResult instanceof ExceptionResult ? ((ExceptionResult) mResult).exception : null;
        }

        // Delivers a pending result once a listener is attached
        private void checkResult() {
            // Cancellation takes priority over an exception, which takes priority over success.
            // Example: a task throws while paused, so an ExceptionResult is stored. On resume,
            // setListener runs this check: castException returns the exception and isCancelled is
            // false, so onException fires once. The fields are then cleared so it cannot fire
            // again.
            if (mHasResult && mListener != null) {
                Object result = castResult();
                Exception e = castException();
                if (isCancelled()) {
                    mListener.onCancelled(result, e);
                } else if (e != null) {
                    mListener.onException(e);
                } else {
                    mListener.onFinished(result);
                }

                mResult = null;
                mHasResult = false;
            }

        }

        static class ExceptionResult {

            public final Exception exception;

            public ExceptionResult(Exception e) {
                this.exception = e;
            }
        }

    }

    class TaskHolder implements BackgroundTaskListener {
        public final Task task;
        public final BackgroundTask backgroundTask;
        public final BackgroundTaskListener listener;
        public final boolean showProgress;

        public TaskHolder(BackgroundTask backgroundTask, BackgroundTaskListener listener, boolean showProgress) {
            this.backgroundTask = backgroundTask;
            this.listener = listener;
            this.showProgress = showProgress;
            this.task = new Task(backgroundTask);
            backgroundTask.mTask = this.task;
        }

        /**
         * The holder leaves mTasks before the caller's listener runs, so a hasTask call from
         * inside the callback no longer sees it.
         */
        public void onFinished(Object result) {
            this.finishRequest();
            if (this.listener != null) {
                this.listener.onFinished(result);
            }

        }

        public void onException(Exception e) {
            this.finishRequest();
            if (this.listener != null) {
                this.listener.onException(e);
            }

        }

        public void onCancelled(Object result, Exception e) {
            this.finishRequest();
            if (this.listener != null) {
                this.listener.onCancelled(result, e);
            }

        }

        /**
         * Acts only when the attachment state actually changes, so repeated resumes or pauses do
         * not call setListener again. Attaching may deliver a stored outcome right away.
         */
        public void setActive(boolean active) {
            if (this.task.hasListener() != active) {
                if (this.showProgress) {
                }

                this.task.setListener(active ? this : null);
            }
        }

        private void finishRequest() {
            BackgroundTaskManager.this.mTasks.remove(this);
        }
    }
}
