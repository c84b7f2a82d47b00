/*
 * Static wrapper that runs each submitted Runnable on a cached thread pool built from
 * BackgroundThreadFactory, reusing idle threads and creating new ones on demand with no upper
 * bound.
 */
package cn.selnemex.library.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    static ExecutorService executor;

    static {
        // The pool is created when the class loads, so the first execute call needs no setup.
        executor = Executors.newCachedThreadPool(new BackgroundThreadFactory());
    }

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}
