/*
 * Runs an HttpRequest through a cache-then-network pipeline and returns the parsed value. execute
 * first consults RequestStorage according to the request's NetworkRestriction, then checks
 * connectivity. It optionally wraps the upload entity to report progress, executes the Request,
 * hands the Response to the ResponseHandler and stores the ParsedResult. Timeouts and
 * RetryException lead to re-execution, and other failures can fall back to any cached entry before
 * being rethrown. All logging is gated by a lazily cached flag, and each line is tagged with a
 * per-call request id.
 */
package com.lanberen.hlplib.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanberen.hlplib.http.entity.RequestEntity;
import com.lanberen.hlplib.http.params.Param;
import com.lanberen.hlplib.http.params.ParamList;
import com.lanberen.hlplib.http.request.EntityRequest;
import com.lanberen.hlplib.http.request.Request;
import com.lanberen.hlplib.http.request.Response;
import com.lanberen.hlplib.memory.CachePolicyHolder;
import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.StringFormatter;

import lombok.SneakyThrows;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class HttpExecutor {

    private HttpExecutor() {
    }

    private static final String TAG = "HttpExecutor";
    /**
     * Gives each execute call a distinct id for its log lines, even when calls run concurrently.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Null until the first isLoggingEnabled call fills it from CachePolicyHolder.
     */
    private static Boolean loggingEnabled;

    public static void clearCache(final Context context) {
        RequestStorage.clear(context);
    }

    public static void removeCacheEntry(final Context context, final String key) {
        RequestStorage.remove(context, key);
    }

    @SneakyThrows
    public static Object execute(final Context context, final HttpRequest rawRequest,
            final ResponseHandler responseHandler,
            final ProgressListener2 requestProgressListener,
            final ProgressListener2 responseProgressListener) {
        final int requestId = requestCounter.incrementAndGet();
        logDebug(requestId, "Execute", "request", rawRequest);
        logHeaders(requestId, rawRequest.getRequest().getParams());

        final String cacheKey = rawRequest.getCacheKey();
        final String cacheFolder = rawRequest.getCacheFolder();
        final NetworkRestriction networkRestriction = rawRequest.getNetworkRestriction();

        // The first cache lookup runs for OFFLINE_ONLY and for a null restriction; ONLINE_ONLY
        // goes straight to the network.
        if (networkRestriction != NetworkRestriction.ONLINE_ONLY) {
            // Long.MAX_VALUE lets any stored entry pass the soft-TTL check offline; otherwise the
            // request's soft TTL is used, which defaults to -1.
            final long softTtl = networkRestriction == NetworkRestriction.OFFLINE_ONLY
                    ? Long.MAX_VALUE : rawRequest.getCacheSoftTtl();
            final Object cachedResult = RequestStorage
                    .load(context, cacheKey, cacheFolder, softTtl, responseHandler);
            if (cachedResult != null) {
                logVerbose(requestId, "Loaded from cache", "result", cachedResult);
                return cachedResult;
            }
        }

        // Reaching here offline means a cache miss. This throw sits outside the try, so the
        // load-from-cache-on-errors fallback never runs for it.
        if (networkRestriction == NetworkRestriction.OFFLINE_ONLY) {
            logError(requestId, "Cache not found");
            throw new RequestException();
        }

        try {
            // A null context skips the connectivity check, and later also skips storing the
            // result.
            if (context != null && !AndroidUtils.isNetworkConnected(context)) {
                logError(requestId, "Network is not available");
                // Passes -1 instead of the soft TTL, as every fallback lookup below does.
                final Object cachedResult = RequestStorage.load(context, cacheKey, cacheFolder, -1,
                        responseHandler);
                if (cachedResult != null) {
                    logVerbose(requestId, "Loaded from cache", "result", cachedResult);
                    return cachedResult;
                }
                // Caught by the outer catch, so loadFromCacheOnErrors can still try the cache
                // again.
                throw new ConnectionException("No connection");
            }

            final Request plainRequest = rawRequest.getRequest();
            final EntityRequest entityRequest;
            final RequestEntity originalEntity;
            // Upload progress is wired in only when there is a listener and the request actually
            // carries an entity.
            if (requestProgressListener != null
                    && plainRequest instanceof EntityRequest
                    && ((EntityRequest) plainRequest).hasEntity()) {
                entityRequest = (EntityRequest) plainRequest;
                originalEntity = entityRequest.getEntity();
                final ProgressStream eventStream = new ProgressStream(originalEntity);
                eventStream.addListener(requestProgressListener);
                entityRequest.setEntity(eventStream);
            } else {
                entityRequest = null;
                originalEntity = null;
            }

            try {
                // With the default of 1, a timeout with no cache entry is retried once; a second
                // timeout is rethrown, giving two attempts in all.
                int retryCount = rawRequest.getRetryCount();
                while (true) {
                    try {
                        logVerbose(requestId, "Executing request", "retryCount", retryCount);
                        final Response response = plainRequest.execute();
                        logResponseTime(requestId, response);
                        logHeaders(requestId, response.getHeaders());
                        final ParsedResult parsedResult;
                        try {
                            parsedResult = responseHandler
                                    .handleResponse(context, response, responseProgressListener);
                        } finally {
                            // Runs even when the handler throws, so the connection is always
                            // released.
                            response.disconnect();
                        }
                        logVerbose(requestId, "Response handled", "result",
                                parsedResult == null ? null : parsedResult.getValue());
                        // A null result is returned as null and is never cached.
                        if (parsedResult == null) {
                            return null;
                        }
                        if (cacheKey != null && context != null) {
                            RequestStorage.store(context, cacheKey, cacheFolder,
                                    rawRequest.getCacheTtl(),
                                    parsedResult);
                        }
                        return parsedResult.getValue();
                    } catch (final WrappedRequestException e) {
                        throw e;
                    } catch (final RetryException e) {
                        // The loop re-executes the request without decrementing retryCount.
                        logException(requestId, e);
                    } catch (final Exception e) {
                        if (isTimeoutError(e)) {
                            // A timeout first tries any cached entry before spending a retry.
                            final Object cachedResult = RequestStorage
                                    .load(context, cacheKey, cacheFolder, -1, responseHandler);
                            if (cachedResult != null) {
                                logVerbose(requestId, "Loaded from cache", "result", cachedResult);
                                return cachedResult;
                            }
                            if (retryCount <= 0) {
                                throw e;
                            }
                            logException(requestId, e);
                            retryCount--;
                        } else {
                            // Errors other than timeouts are not retried.
                            throw e;
                        }
                    }
                }
            } finally {
                // put back the entity that was replaced by the progress wrapper
                if (entityRequest != null) {
                    entityRequest.setEntity(originalEntity);
                }
            }
        } catch (final Exception e) {
            // Any exception from inside the try lands here, including ConnectionException and
            // exhausted timeouts.
            logException(requestId, e);
            if (rawRequest.isLoadFromCacheOnErrors()) {
                final Object cachedResult = RequestStorage
                        .load(context, cacheKey, cacheFolder, -1, responseHandler);
                if (cachedResult != null) {
                    logVerbose(requestId, "Loaded from cache", "result", cachedResult);
                    return cachedResult;
                }
            }
            // T is fixed to RuntimeException, so the compiler accepts rethrowing a checked
            // exception. The throw keyword only satisfies flow analysis, because sneakyThrow never
            // returns.
            throw HttpExecutor.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Treats SocketTimeoutException, and any SocketException whose message contains ETIMEDOUT, as
     * a timeout.
     */
    private static boolean isTimeoutError(final Exception e) {
        if (e instanceof SocketTimeoutException) {
            return true;
        }
        if (e instanceof SocketException) {
            final String message = e.getMessage();
            if (!TextUtils.isEmpty(message) && message.contains("ETIMEDOUT")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Double-checked initialisation: the flag is read from CachePolicyHolder.isTrimming() once,
     * then reused for every later log call.
     */
    private static boolean isLoggingEnabled() {
        if (loggingEnabled == null) {
            synchronized (HttpExecutor.class) {
                if (loggingEnabled == null) {
                    loggingEnabled = CachePolicyHolder.isTrimming();
                }
            }
        }
        return loggingEnabled;
    }

    private static void logVerbose(int requestId, String message, Object... param) {
        if (isLoggingEnabled()) {
            Log.v(TAG, StringFormatter.format("Request " + Integer.toString(requestId), message, param));
        }
    }

    private static void logDebug(int requestId, String message, Object... param) {
        if (isLoggingEnabled()) {
            Log.d(TAG, StringFormatter.format("Request " + Integer.toString(requestId), message, param));
        }
    }

    private static void logError(int requestId, String message, Object... param) {
        if (isLoggingEnabled()) {
            Log.e(TAG, StringFormatter.format("Request " + Integer.toString(requestId), message, param));
        }
    }

    /**
     * Renders the full stack trace into a string and logs it at error level through logError.
     */
    private static void logException(int requestId, Exception e) {
        if (isLoggingEnabled()) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            try {
                e.printStackTrace(writer);
                logError(requestId, stringWriter.toString());
            } finally {
                writer.close();
            }
        }
    }

    /**
     * Each header becomes a newline-prefixed "name: value" line; an empty list leaves sb null, so
     * the message reads "Headers: null".
     */
    private static void logHeaders(final int requestId, final ParamList headers) {
        if (isLoggingEnabled()) {
            final int size = headers.size();
            StringBuilder sb = null;
            if (size > 0) {
                sb = new StringBuilder();
                for (int i = 0; i < size; ++i) {
                    sb.append('\n');
                    final Param header = headers.getAt(i);
                    sb.append(header.getName());
                    sb.append(": ");
                    sb.append(header.getValue());
                }
            }
            logVerbose(requestId, "Headers: " + sb);
        }
    }

    private static void logResponseTime(final int requestId, final Response response) {
        if (isLoggingEnabled()) {
            final ParamList headers = response.getHeaders();
            long deltaTime = 0;
            final Param sentTimeHeader = headers.find("X-Android-Sent-Millis");
            final Param receivedTimeHeader = headers.find("X-Android-Received-Millis");
            // The delta is computed only when both timing headers are present. For example, sent
            // 1000 and received 1250 gives a duration of 250.
            if (sentTimeHeader != null && receivedTimeHeader != null) {
                try {
                    deltaTime = Long.parseLong(receivedTimeHeader.getValue()) - Long
                            .parseLong(sentTimeHeader.getValue());
                } catch (final NumberFormatException ignored) {
                }
            }
            // Unparseable or missing headers leave 0, and a genuine 0 ms delta also logs without a
            // duration.
            if (deltaTime == 0) {
                logVerbose(requestId, "Response received");
            } else {
                logVerbose(requestId, "Response received", "duration", deltaTime);
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
