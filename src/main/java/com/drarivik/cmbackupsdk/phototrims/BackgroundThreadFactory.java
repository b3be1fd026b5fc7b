package com.drarivik.cmbackupsdk.phototrims;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 为Asynctask服务: names the pool threads of CustomAsyncTask in the order they are made.
 */
class BackgroundThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	public Thread newThread(Runnable r) {
		return new Thread(r, "CustomAsyncTask #" + count.getAndIncrement());
	}
}
