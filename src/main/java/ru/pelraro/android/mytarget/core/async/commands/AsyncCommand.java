/*
 * Contract for a runnable background command that exposes its result and error and notifies a
 * listener, queued through executePrimary or executeSecondary.
 */
package ru.pelraro.android.mytarget.core.async.commands;

public interface AsyncCommand extends Runnable {

    interface ExecuteListener {
        void onExecute(AsyncCommand autoCommand, Object object);
    }

    ExecuteListener getExecuteListener();

    Object getResult();

    String getError();

    void setExecuteListener(ExecuteListener executeListener);

    void executePrimary();

    void executeSecondary();
}
