/*
 * Collapses concurrent calls into one. The first thread to enter runs the callable, and threads
 * that enter while it is still counted wait for and share the same result or exception. mCount
 * tracks the callers inside execute. The stored result is cleared only when the last caller exits,
 * so a call made after all have left runs the callable again.
 */
package ru.pelraro.mymusic.utils;

import java.util.concurrent.Callable;

public class SynchronizedExecutor {
    private int mCount;
    private volatile Result mResult;

    public Object execute(Callable callable) {
        boolean onEnter = enter();
        try {
            if (onEnter) {
                doCall(callable);
            } else {
                doWait();
            }
            return checkResult();
        } finally {
            exit();
        }
    }

    private synchronized boolean enter() {
        mCount++;
        return mCount == 1;
    }

    private synchronized void exit() {
        mCount--;
        if (mCount == 0) {
            mResult = null;
        }
    }

    private void doCall(Callable callable) {
        Result result;
        try {
            result = new Result(callable.call());
        } catch (Exception e) {
            result = new Result(e);
        }
        synchronized (SynchronizedExecutor.this) {
            mResult = result;
            notifyAll();
        }
    }

    private void doWait() {
        boolean interrupted = false;
        final Object lock = SynchronizedExecutor.this;
        synchronized (lock) {
            // Loops to guard against spurious wakeups; an interrupt is remembered and restored
            // once the result arrives instead of abandoning the wait.
            while (mResult == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The result cannot have been cleared here, because this caller has not yet decremented
     * mCount.
     */
    private Object checkResult() {
        if (mResult.exception != null) {
            throw SynchronizedExecutor.<RuntimeException>sneakyThrow(mResult.exception);
        }
        return mResult.result;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static class Result {
        public final Object result;
        public final Exception exception;

        public Result(Object result) {
            this.result = result;
            this.exception = null;
        }

        public Result(Exception exception) {
            this.result = null;
            this.exception = exception;
        }
    }

}
