/*
 * Creates the threads for BackgroundExecutor's pool, each at the lowest priority and under the
 * same name, "BackgroundHandler Thread".
 */
package cn.selnemex.library.thread;

import java.util.concurrent.ThreadFactory;

/**
 * 提供给 BackgroundExecutor 使用的 ThreadFactory
 *
 */
final class BackgroundThreadFactory implements ThreadFactory {

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		// Minimum priority lets background work yield CPU time to other threads.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setName("BackgroundHandler Thread");

		return thread;
	}
}
