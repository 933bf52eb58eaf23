/*
 * Runs background work on a shared fixed pool of five threads behind one manager instance.
 * getInstance swaps in a new pool once the old one is shut down, and every other method acts on
 * whichever pool is current.
 */
package com.dravazo.damaitv.service;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HttpTaskManager {
    private static final int SIZE = 5;
    private static ExecutorService POOL = Executors.newFixedThreadPool(SIZE);
    private static HttpTaskManager MANAGER = new HttpTaskManager();

    private HttpTaskManager() {

    }

    /**
     * Synchronized so that two callers who both see a shut-down pool do not each build a
     * replacement. After shutdown(), the next call gets a fresh pool with the same manager.
     */
    public static synchronized HttpTaskManager getInstance() {
        if (MANAGER.isShutdown()) {
            POOL = null;
            POOL = Executors.newFixedThreadPool(SIZE);
        }
        return MANAGER;
    }

    /**
     * The returned Future is discarded, so an exception thrown by the task stays inside it and is
     * not reported.
     */
    public void submit(Runnable task) {
        POOL.submit(task);
    }

    public void submit(Callable<?> task) {
        POOL.submit(task);
    }

    public void shutdown() {
        POOL.shutdown();
    }

    public boolean isShutdown() {
        return POOL.isShutdown();
    }

    public boolean isTerminated() {
        return POOL.isTerminated();
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return POOL.awaitTermination(timeout, unit);
    }

}
