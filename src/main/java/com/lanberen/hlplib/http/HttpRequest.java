/*
 * Wraps a Request together with the cache, retry and network settings that HttpExecutor.execute
 * reads. It is a mutable holder: callers set the key, folder, TTLs, restriction and fallback flag
 * before executing. Defaults are a soft TTL of -1, a 15 000 ms timeout, one retry, a hard TTL of
 * 0, no fallback and a null restriction, so by default the cache is checked before the network.
 */
package com.lanberen.hlplib.http;

import com.lanberen.hlplib.http.request.Request;

import java.util.concurrent.TimeUnit;

public class HttpRequest {

    private final Request request;
    /**
     * When null, a successful response is not stored by HttpExecutor.
     */
    private String cacheKey;
    private long cacheSoftTtl;
    private long cacheTtl;
    private boolean loadFromCacheOnErrors;
    private String cacheFolder;
    private int timeout;
    private int retryCount;
    /**
     * Null means neither restriction applies: execute checks the cache first and then goes to the
     * network.
     */
    private NetworkRestriction networkRestriction;

    public HttpRequest(Request request) {
        this.request = request;
        this.cacheSoftTtl = -1;
        this.timeout = 15_000;
        this.retryCount = 1;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "[" + "url=" + request.getUrl() + ", cacheKey="
                + cacheKey + ", cacheTtl=" + cacheTtl + ", cacheSoftTtl=" + cacheSoftTtl
                + ", loadFromCacheOnErrors=" + loadFromCacheOnErrors + ", cacheFolder=" + cacheFolder
                + ", timeout=" + timeout + ", retryCount=" + retryCount + ", networkRestriction="
                + networkRestriction + "]";
    }

    public Request getRequest() {
        return request;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public long getCacheTtl() {
        return cacheTtl;
    }

    public void setCacheTtl(long cacheTtl) {
        this.cacheTtl = cacheTtl;
    }

    /**
     * Converts the value to milliseconds, so 2 MINUTES becomes 120000.
     */
    public void setCacheTtl(long value, TimeUnit timeUnit) {
        setCacheTtl(timeUnit.toMillis(value));
    }

    public void setCacheSoftTtl(long value, TimeUnit timeUnit) {
        setCacheSoftTtl(timeUnit.toMillis(value));
    }

    public long getCacheSoftTtl() {
        return cacheSoftTtl;
    }

    public void setCacheSoftTtl(long cacheSoftTtl) {
        this.cacheSoftTtl = cacheSoftTtl;
    }

    public boolean isLoadFromCacheOnErrors() {
        return loadFromCacheOnErrors;
    }

    public void setLoadFromCacheOnErrors(boolean loadFromCacheOnErrors) {
        this.loadFromCacheOnErrors = loadFromCacheOnErrors;
    }

    public String getCacheFolder() {
        return cacheFolder;
    }

    public void setCacheFolder(String cacheFolder) {
        this.cacheFolder = cacheFolder;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimeout(int timeout, TimeUnit timeUnit) {
        // The millisecond count is cast to int, so it must stay within Integer.MAX_VALUE (about
        // 24.8 days).
        setTimeout((int) timeUnit.toMillis(timeout));
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public NetworkRestriction getNetworkRestriction() {
        return networkRestriction;
    }

    public void setNetworkRestriction(final NetworkRestriction networkRestriction) {
        this.networkRestriction = networkRestriction;
    }

    public String getUrl() {
        return request.getUrl();
    }

    /**
     * Exceptions from disconnectAll are swallowed, so cancelling never throws to the caller.
     */
    public void cancel() {
        try {
            request.disconnectAll();
        } catch (Exception ignored) {
        }
    }
}
