/*
 * Owns one fixed pool of five threads, created when the class loads and stopped through
 * shutdownPool().
 */
package com.dravazo.damaitv.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局 Json 处理线程池
 */
public class GlobalJsonThreadPool {

    /*线程池的线程数*/
    private static final int SIZE = 5;

    private static final ExecutorService POOL = Executors.newFixedThreadPool(SIZE);

    private GlobalJsonThreadPool() {
    }

    /**
     * 关闭线程池
     */
    public static void shutdownPool() {
        // shutdown() refuses new tasks but lets tasks already submitted finish.
        POOL.shutdown();
    }
}
