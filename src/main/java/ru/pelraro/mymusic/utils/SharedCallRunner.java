/*
 * Merges overlapping calls into one run. The first thread to enter runs the callable, and threads
 * that arrive while any caller is still inside wait for its value or exception and share it. The
 * stored result is cleared when the last caller leaves, so the next call runs the callable again.
 */
package ru.pelraro.mymusic.utils;

import java.util.concurrent.Callable;

import lombok.SneakyThrows;

public class SharedCallRunner {

    /**
     * Counts the threads now inside execute; it changes only under this object's lock.
     */
    private int callerCount;
    private volatile CallResult result;

    /**
     * Выполняет callable в первом вошедшем потоке. Потоки, вызвавшие метод во время выполнения,
     * ждут и получают тот же результат (или то же исключение).
     */

    public Object execute(Callable callable) {
        boolean entered = enter();
        try {
            if (entered) {
                computeResult(callable);
            } else {
                awaitResult();
            }

            return getResult();
        } finally {
            // Runs in finally, so the count drops even when the shared exception is rethrown.
            leave();
        }
    }

    private synchronized boolean enter() {
        return ++callerCount == 1;
    }

    private synchronized void leave() {
        callerCount--;
        if (callerCount == 0) {
            result = null;
        }
    }

    /**
     * Exceptions are stored rather than thrown, so the first thread and the waiters all meet them
     * in getResult.
     */
    private void computeResult(Callable callable) {
        CallResult result;
        try {
            result = new CallResult(callable.call());
        } catch (Exception exc) {
            result = new CallResult(exc);
        }

        synchronized (this) {
            this.result = result;
            this.notifyAll();
        }
    }

    private void awaitResult() {
        boolean interrupted = false;
        synchronized (this) {
            // Loops because wait can return before a result is set, and an interrupt does not end
            // the wait.
            while (result == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // флаг прерывания восстанавливается после получения результата
                    interrupted = true;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lombok's SneakyThrows lets a stored checked exception be rethrown without a throws clause.
     */
    @SneakyThrows
    private Object getResult() {
        // Still set here, because this thread has not left yet, so the count cannot have reached
        // zero.
        CallResult result = this.result;
        if (result.error != null) {
            throw result.error;
        }
        return result.value;
    }
}
