/*
 * Static helper with three ways to run work: a fixed pool of 10 threads, a two-thread scheduled
 * executor for delayed tasks, and a Handler on the main looper for UI-thread posts. Each one is
 * created lazily on first use by a synchronized ensure method, so callers need no setup call and
 * racing first calls still create only one instance.
 */
package cn.selnemex.library.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度和分发, UI线程执行, 定时执行, 固定线程池执行
 */
public class TaskScheduler {
	// 线程池
	private static ExecutorService fixedExecutor = null;
	private static ScheduledThreadPoolExecutor scheduledExecutor = null;
	// 线程池大小
	private static final int THREAD_POOL_SIZE = 10;
	// 阻塞队列 (FIFO)
	private static final BlockingQueue taskQueue = new LinkedBlockingQueue<Runnable>(THREAD_POOL_SIZE);
	// 线程工厂
	private static final ThreadFactory threadFactory = new TaskThreadFactory();
	// UI Handler
	private static Handler mainHandler = null;
	// 锁
	private static final Object lock = new Object();
	
	/**
	 * 固定线程池执行任务
	 * @param runnable
	 */
	public static void execute(Runnable runnable) {
		ensureFixedPool();
		// When all 10 threads are busy, further tasks wait in the fixed pool's unbounded queue
		// instead of being rejected.
		fixedExecutor.execute(runnable);
	}
	
	/**
	 * 定时执行
	 * @param delayTime
	 * @param runnable
	 * @return
	 */
	public static ScheduledFuture scheduleDelayed(long delayTime, Runnable runnable) {
		ensureScheduler();
		// The delay is in milliseconds: 1500 runs the task about 1.5 seconds later. The returned
		// future can cancel it before it starts.
		return scheduledExecutor.schedule(runnable, delayTime, TimeUnit.MILLISECONDS);
	}

    /**
	 * UI线程定时执行
	 * @param delayTime
	 * @param r
	 */
	public static void postToMainDelayed(long delayTime, Runnable r) {
		ensureMainHandler();
		// The delay is in milliseconds and the task runs on the main thread, so long work posted
		// here stalls the UI.
		mainHandler.postDelayed(r, delayTime);
	}
	
	/**
	 * UI线程执行
	 * @param runnable
	 */
	public static void postToMain(Runnable runnable) {
		ensureMainHandler();
		mainHandler.post(runnable);
	}

	/**
	 * 确保获得UI线程的Handler
	 */
	private static synchronized void ensureMainHandler() {
		if(null == mainHandler) {
			// Binding to the main looper means posts reach the UI thread whichever thread calls.
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}
	
	/**
	 * 确保线程池存在
	 */	
	private static synchronized void ensureFixedPool() {
		if(null == fixedExecutor) {
			fixedExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		}
	}
	
	/**
	 * 初始化定时器
	 */
	private static synchronized void ensureScheduler() {
		if(null == scheduledExecutor) {
			// With two core threads, at most two scheduled tasks run at once; further due tasks
			// wait until a thread is free.
			scheduledExecutor = new ScheduledThreadPoolExecutor(2);
		}
	}
}
