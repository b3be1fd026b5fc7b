/*
 * Holds two separate fixed pools of three threads, each with an unbounded queue, under keys 0 and
 * 1, so callers pick a pool by key and work on one pool never waits behind the other's queue.
 */
package com.drarivik.cmbackupsdk.phototrims;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 执行策略的提供者，根据不同的典型来提供不同的pool
 */
public class ExecutorProvider {
	private final static Map<Integer, Executor> executors = new HashMap<Integer, Executor>();
	private static Executor firstPool = new ThreadPoolExecutor(3, 3, 1,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private static Executor secondPool = new ThreadPoolExecutor(3, 3, 1,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	static {
		executors.put(0, firstPool);
		executors.put(1, secondPool);
	}

	public static Executor getExecutor(int key) {
		// Any key other than 0 or 1 yields null.
		return executors.get(key);
	}

}
