/*
 * Loads a LoaderSource off the main thread through the static LoaderManager.load, with no progress
 * listener. The task keeps only the application context, so it does not hold on to a caller's
 * activity. An exception is caught in the background and stored in error, and onPostExecute then
 * chooses onResult or onFailed.
 */
package ru.pelraro.mymusic.api;

import android.content.Context;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.threading.AsyncTaskCompat;

import ru.pelraro.mymusic.utils.AppLog;

/**
 * Runs one request in the background without a screen to report to: onResult gets the result on
 * success, a failure is only logged; onPostExecute runs after either.
 */
public class RequestTask<T> extends AsyncTaskCompat<Void, Void, Object> {

    private final Context context;
    private final LoaderSource<T> source;
    private Exception error;

    public RequestTask(Context context, LoaderSource<T> source) {
        this.context = context.getApplicationContext();
        this.source = source;
    }

    public void start() {
        executeSlow();
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return LoaderManager.load(context, source, null);
        } catch (Exception e) {
            // error is written in the background and read in onPostExecute; a null result with no
            // error still counts as success.
            error = e;
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (error == null) {
            // Unchecked cast: the source's result is passed on as T without a check.
            onResult((T) result);
        } else {
            onFailed(error);
        }
    }

    protected void onResult(T result) {
    }

    protected void onFailed(Exception e) {
        AppLog.error("RequestTask", "Request failed", "request", source.getClass().getSimpleName(), "exception", e);
    }
}
