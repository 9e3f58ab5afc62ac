package ru.pelraro.mymusic.base;

/**
 * One shared Runnable, so repeated posts from getRemainingSeconds reuse the same instance.
 */
final class ClearOfflineLimitTask implements Runnable {
    private static final ClearOfflineLimitTask INSTANCE = new ClearOfflineLimitTask();

    private ClearOfflineLimitTask() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override // java.lang.Runnable
    public void run() {
        OfflineLimitTracker.clearLimit();
    }
}
