/*
 * Gives callers one static entry point that shuts down the JSON thread pool.
 */
package com.dravazo.damaitv.thread;

/**
 * 全局线程池管理类
 *
 */
public class GlobalPoolManager {
	/**
	 * 关闭线程池
	 */
	public static void shutDownPool() {
		GlobalJsonThreadPool.shutdownPool();
	}
}
