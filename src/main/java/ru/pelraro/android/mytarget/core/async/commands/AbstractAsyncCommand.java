/*
 * Runs a command's work on one of two shared background queues and then hands the result to a
 * listener on the main thread. run() calls the subclass's onExecute, which fills result, and then
 * onPostExecute, which posts the callback through a main-looper Handler. The listener is held
 * weakly and guarded by the command's own lock, which the getter, the setter and both delivery
 * steps take.
 */
package ru.pelraro.android.mytarget.core.async.commands;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.pelraro.android.mytarget.Tracer;

abstract class AbstractAsyncCommand implements AsyncCommand {

    /**
     * These executors are static and single-threaded, so each queue runs all commands one at a
     * time in submission order, while the two queues run alongside each other.
     */
    private static ExecutorService mainExecutorService = Executors.newSingleThreadExecutor();
    private static ExecutorService secondExecutorService = Executors.newSingleThreadExecutor();
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A weak reference lets a queued command outlive its listener; once the listener is collected,
     * no callback is made.
     */
    WeakReference listenerWeakReference;

    protected Object result;
    protected String error;
    protected Context context;

    public final synchronized ExecuteListener getExecuteListener() {
        if (listenerWeakReference != null) {
            return (ExecuteListener) listenerWeakReference.get();
        }
        return null;
    }

    public Object getResult() {
        return this.result;
    }

    public String getError() {
        return this.error;
    }

    public final synchronized void setExecuteListener(ExecuteListener listener) {

        this.listenerWeakReference = null;

        if (listener != null) {
            this.listenerWeakReference = new WeakReference(listener);
        }
    }

    protected abstract void onExecute();

    public AbstractAsyncCommand(Context context) {
        // Keeping only the application context means a queued command does not hold a
        // shorter-lived context; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public final void run() {
        // If onExecute throws, onPostExecute is skipped and no callback is posted.
        onExecute();
        onPostExecute();
    }

    public final void executePrimary() {
        Tracer.d("add command to main queue");
        mainExecutorService.execute(this);
    }

    public void executeSecondary() {
        Tracer.d("add command to secondary queue");
        secondExecutorService.execute(this);
    }

    private void onPostExecute() {

        synchronized (this) {

            if (this.listenerWeakReference == null || this.listenerWeakReference.get() == null) {
                return;
            }

            // deliver the result to the listener on the main thread
            handler.post(new Runnable() {
                public void run() {
                    synchronized (AbstractAsyncCommand.this) {

                        // This is checked again because setExecuteListener(null) may run between
                        // posting and this runnable executing on the main thread.
                        if (AbstractAsyncCommand.this.listenerWeakReference == null) {
                            return;
                        }

                        ExecuteListener executeListener = (ExecuteListener) AbstractAsyncCommand.this.listenerWeakReference.get();
                        if (executeListener != null) {
                            executeListener.onExecute(AbstractAsyncCommand.this, AbstractAsyncCommand.this.result);
                        }
                    }
                }
            });
        }
    }
}
