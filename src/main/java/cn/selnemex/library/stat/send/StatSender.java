/*
 * A background thread, started once by init, that wakes every 10 seconds and calls onFlush on each
 * listener. Then, unless a flush is already in flight, it reads the last send time from
 * preferences. If fewer than intervalMs have passed it skips; otherwise it starts an asynchronous
 * FlushTask and stores the current time. This thread sets the sending flag and FlushTask clears
 * it, which keeps at most one flush from this loop pending. Interrupting the thread ends the loop.
 */
package cn.selnemex.library.stat.send;

import android.content.Context;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class StatSender extends Thread {
    private static StatSender instance;
    private static boolean running = false;
    /**
     * Shared with FlushTask, which iterates it on another thread; only init adds to it.
     */
    static final List listeners = new ArrayList(2);
    /**
     * Volatile because this thread sets it while FlushTask clears it from a TaskScheduler thread.
     */
    volatile boolean sending;
    private final int intervalMs;
    private int longIntervalTicks;
    private int tickCount = 0;
    private int pendingTicks = 0;
    private int sentCount = 0;

    private StatSender(Context ctx) {
        setName(getClass().getSimpleName());
        this.intervalMs = ctx.getResources().getInteger(R.integer.send_stat_interval);
        // Integer division: for example, 600000 / 60000 gives 10. The long interval must be at
        // least intervalMs, or the quotient is 0 and the modulo in run throws ArithmeticException.
        this.longIntervalTicks = ctx.getResources().getInteger(R.integer.send_stat_long_interval)
                / this.intervalMs;
    }

    public static void init(Context ctx) {
        // Later calls find instance already set and do nothing, so the dispatcher is registered
        // only once.
        if (instance == null) {
            instance = new StatSender(ctx);
            listeners.add(ActionDispatcher.getInstance());
            instance.start();
        }
    }

    @Override
    public void run() {
        // The static flag stops a second loop from starting if run is invoked again.
        if (!running) {
            running = true;
            while (true) {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the loop and the thread.
                    break;
                }
                try {
                    for (StatListener listener : (List<StatListener>) listeners) {
                        listener.onFlush();
                    }
                } catch (OutOfMemoryError e2) {
                    Logger.error(e2);
                }
                if (!this.sending) {
                    long now = System.currentTimeMillis();
                    long last = ((Long) SharedPreferenceUtil.get(SelnemexClientApplication.getInstance().getApplicationContext(),
                    		"pref_stat_last_sent_time", Long.valueOf(0L))).longValue();
                    // skip while the last send is within the interval
                    if (last != 0 && this.intervalMs + last >= now && last <= now) {
                        // Example: with intervalMs 60000 and the last send at 100000, a check at
                        // 150000 skips and one at 170000 flushes. A stored time later than now
                        // does not skip.
                        continue;
                    }
                    // Counts flushes started; on every longIntervalTicks-th flush the counter is
                    // reset.
                    this.tickCount++;
                    if (this.tickCount % this.longIntervalTicks == 0) {
                        flush(1);
                        this.tickCount = 0;
                    } else {
                        flush(1);
                    }
                    try {
                        // The stored time marks when the flush was started, not when it finished;
                        // a storage failure is logged and the loop continues.
                        SharedPreferenceUtil.put(SelnemexClientApplication.getInstance().getApplicationContext(), "pref_stat_last_sent_time",
                                Long.valueOf(System.currentTimeMillis()));
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                }
            }
        }
    }

    private void flush(int mode) {
        // Set before scheduling, so the next pass sees a flush in flight even if FlushTask has not
        // run yet.
        this.sending = true;
        TaskScheduler.execute(new FlushTask(this, mode));
    }
}
