/*
 * Loader callback for one batch request that stores that request's outcome. After storing it, the
 * callback checks every sibling in the owner's list, and once all of them hold an outcome it
 * passes the results to the owner's BatchCallback.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.loader.LoaderCallbacksAdapter;
import com.lanberen.hlplib.loader.LoaderSource;
import com.lanberen.hlplib.utils.AndroidUtils;

import java.util.List;

class BatchRequestCallback extends LoaderCallbacksAdapter {

    final BatchLoader owner;
    public final LoaderSource request;
    public Object result;

    public BatchRequestCallback(BatchLoader owner, LoaderSource request) {
        this.owner = owner;
        this.request = (LoaderSource) AndroidUtils.identity(request);
    }

    @Override
    public void onLoadSucceeded(LoaderSource request, Object result) {
        super.onLoadSucceeded(request, result);
        this.result = result;
        notifyIfComplete();
    }

    @Override
    public void onLoadFailed(LoaderSource request, Exception e) {
        super.onLoadFailed(request, e);
        // A failure stores the exception itself, so the results array can hold both values and
        // exceptions, and callers must tell them apart by type.
        this.result = e;
        notifyIfComplete();
    }

    private void notifyIfComplete() {
        for (Object o : owner.requests) {
            BatchRequestCallback request = (BatchRequestCallback) o;
            // A null result counts as not finished yet, so the callback fires only once every
            // request has reported a non-null value or an exception.
            if (request.result == null) {
                return;
            }
        }
        // The results keep the list order, which is the order of the addRequest calls.
        Object[] results = new Object[owner.requests.size()];
        for (int i = 0; i < results.length; i ++) {
            results[i] = ((BatchRequestCallback) owner.requests.get(i)).result;
        }
        owner.callback.onComplete(results);
    }

}
