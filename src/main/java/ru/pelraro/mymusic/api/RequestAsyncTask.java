package ru.pelraro.mymusic.api;

import android.content.Context;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.api.Request;
import com.lanberen.hlplib.threading.AsyncTaskCompat;

import ru.pelraro.mymusic.utils.MwLog;

/**
 * Runs one request of the older client in the background without a screen to report to: onSuccess
 * gets the result, a failure is only logged; onPostExecute runs after either.
 */
public class RequestAsyncTask<T> extends AsyncTaskCompat<Void, Void, Object> {

    private final Context context;
    private final Request request;
    private Exception error;

    public RequestAsyncTask(Context context, Request request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            return ApiManager.execute(context, request, null);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (error == null) {
            onSuccess((T) result);
        } else {
            onFailed(error);
        }
    }

    protected void onSuccess(T result) {
    }

    protected void onFailed(Exception e) {
        MwLog.e("RequestAsyncTask", "Request failed", "request", request.getClass().getSimpleName(), "exception", e);
    }
}
