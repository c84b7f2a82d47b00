/*
 * Thread factory that names each new thread "TaskExecutor #n", with n counting up from 1 for each
 * factory instance.
 */
package cn.selnemex.library.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建带序号名称的任务线程的线程工厂
 */
final class TaskThreadFactory implements ThreadFactory {
	// 线程数量, 使用 AtomicInteger 保证线程安全
	private final AtomicInteger threadCount = new AtomicInteger(0);
	
	
	/**
	 * 创建新线程
	 */
	@Override
	public Thread newThread(Runnable r) {
		// incrementAndGet returns the new value, so the first thread is #1 and the second #2, with
		// no repeats even when threads are created concurrently.
		return new Thread(r, "TaskExecutor #" + threadCount.incrementAndGet());
	}
}
