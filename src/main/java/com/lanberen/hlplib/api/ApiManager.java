/*
 * Tracks the requests started through one lifecycle handler and lets callers run, cancel and query
 * them. Each asynchronous execute wraps the request in a RequestHolder, which builds an
 * ApiHttpAsyncTask. The holder stays in mRequests until it finishes or is cancelled. onResume and
 * onPause set every holder active or inactive, so a holder is the task's listener only while
 * resumed. The static execute instead runs a request synchronously on the calling thread and never
 * touches the set.
 */
package com.lanberen.hlplib.api;

import android.content.Context;

import com.lanberen.hlplib.http.HttpExecutor;
import com.lanberen.hlplib.http.OnHttpProgressListener;
import com.lanberen.hlplib.utils.LifeCycleHandler;

import java.util.HashSet;
import java.util.Set;

public class ApiManager extends LifeCycleHandler {

    private final ProgressDialogManager mProgressDialogManager;
    /**
     * Raw set of RequestHolder. Each holder removes itself in finishRequest by accessing this
     * field directly.
     */
    final Set mRequests;

    public ApiManager() {
        this(null);
    }

    public ApiManager(final ProgressDialogManager aProgressDialogManager) {
        mProgressDialogManager = aProgressDialogManager;

        mRequests = new HashSet();
    }

    /**
     * Blocks the caller until the response handler returns. The optional RequestProgressListener
     * is wrapped in two adapters, which report upload as true and download as false.
     */
    @SuppressWarnings("unchecked")
    public static <T> T execute(final Context aContext, final Request aRequest, final RequestProgressListener aProgressListener) throws Exception {
        OnHttpProgressListener requestProgressListener = null;
        OnHttpProgressListener responseProgressListener = null;

        if (aProgressListener != null) {
            requestProgressListener = new OnHttpProgressListener() {

                @Override
                public void onProgress(final long aCount, final long aTotal, final int aProgress) {
                    aProgressListener.onProgress(aRequest, aCount, aTotal, aProgress, true);
                }

            };

            responseProgressListener = new OnHttpProgressListener() {

                @Override
                public void onProgress(final long aCount, final long aTotal, final int aProgress) {
                    aProgressListener.onProgress(aRequest, aCount, aTotal, aProgress, false);
                }

            };
        }

        // Each pass calls getRequest again, so a FullRetryException gets a freshly built
        // HttpRequest. Any other exception propagates to the caller.
        while (true) {

            try {
                return (T) HttpExecutor.execute(aContext, aRequest.getRequest(aContext), aRequest.getResponseHandler(), requestProgressListener, responseProgressListener);
            }
            catch (FullRetryException e) {
                // rebuild the request and run it again
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Iterates over a copy, so the loop is unaffected if mRequests changes while holders are
        // re-attached.
        for (RequestHolder i : new HashSet<RequestHolder>(mRequests)) {
            i.setActive(true);
        }
    }

    @Override
    public void onPause() {
        // Holders are detached before the superclass pause runs.
        for (RequestHolder i : (Set<RequestHolder>) mRequests) {
            i.setActive(false);
        }

        super.onPause();
    }

    public void execute(final Request aRequest, final RequestListener aListener, boolean aShowDialog) {
        final RequestHolder holder = new RequestHolder(this, aRequest, aListener, aShowDialog);

        // A request started while paused gets no listener until the next onResume.
        holder.setActive(isResumed());

        // The holder is registered before the task starts, so cancel and hasRequest see it at
        // once.
        mRequests.add(holder);
        holder.task.executeAuto();
    }

    public void execute(final Request aRequest, final RequestListener aListener) {
        execute(aRequest, aListener, false);
    }

    public void cancel(final CancelRequestFilter aFilter) {
        for (RequestHolder i : (Set<RequestHolder>) mRequests) {
            // abort does not remove the holder from mRequests.
            if (aFilter.needCancel(i.request)) {
                i.task.abort();
            }
        }
    }

    public void cancel(final Request aRequest) {
        cancel(new CancelRequestFilter() {
            @Override
            public boolean needCancel(final Request aRequest1) {
                // Compares by identity, not equals.
                return aRequest1 == aRequest;
            }
        });
    }

    public void cancel(final Object aTag) {
        cancel(new CancelRequestFilter() {
            @Override
            public boolean needCancel(final Request aRequest) {
                return compareTags(aRequest.getTag(), aTag);
            }
        });
    }

    public void cancel(final Class aRequestClass) {
        cancel(new CancelRequestFilter() {
            @Override
            public boolean needCancel(final Request aRequest) {
                // Matches the exact class only; subclasses of aRequestClass are not cancelled.
                return aRequest.getClass() == aRequestClass;
            }
        });
    }

    public void cancelAll() {
        for (RequestHolder i : (Set<RequestHolder>) mRequests) {
            i.task.abort();
        }
    }



    public boolean hasRequest(final Object aTag) {
        for (RequestHolder i : (Set<RequestHolder>) mRequests) {
            if (compareTags(i.request.getTag(), aTag)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasRequest(final Class aRequestClass) {
        for (RequestHolder i : (Set<RequestHolder>) mRequests) {
            if (i.request.getClass() == aRequestClass) {
                return true;
            }
        }

        return false;
    }

    final boolean compareTags(final Object aTag1, final Object aTag2) {
        // Null-safe equality: two null tags match, while a null and a non-null tag never do.
        return aTag1 == null ? aTag2 == null : aTag1.equals(aTag2);
    }

    /**
     * Each task gets this manager's ProgressDialogManager, which is null when the no-argument
     * constructor was used.
     */
    final ApiHttpAsyncTask createRequestTask(final Context aContext, final Request aRequest) {
        return new ApiHttpAsyncTask(aContext, aRequest, mProgressDialogManager);
    }

    public interface CancelRequestFilter {

        public boolean needCancel(Request aRequest);
    }
}
