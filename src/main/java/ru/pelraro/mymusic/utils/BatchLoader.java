/*
 * Groups loader requests and starts them together. Each request is wrapped in a
 * BatchRequestCallback that shares this object's request list. When every callback holds an
 * outcome, the BatchCallback gets the results in the order the requests were added.
 */
package ru.pelraro.mymusic.utils;

import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.loader.LoaderSource;

import java.util.ArrayList;
import java.util.List;

public class BatchLoader {

    private final LoaderManager loader;
    final BatchCallback callback;
    /**
     * Raw list of BatchRequestCallback objects in the order they were added; the callbacks read it
     * to check completion and to build the results array.
     */
    final List requests;

    public BatchLoader(LoaderManager loader, BatchCallback callback) {
        this.loader = loader;
        this.callback = callback;
        this.requests = new ArrayList<BatchRequestCallback>();
    }

    public void addRequest(LoaderSource request) {
        requests.add(new BatchRequestCallback(this, request));
    }

    public void executeAll() {
        for (Object o : requests) {
            BatchRequestCallback request = (BatchRequestCallback) o;
            loader.startLoader(request.request, request);
        }
    }

}
