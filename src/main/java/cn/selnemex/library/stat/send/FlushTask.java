/*
 * Runs one flush pass on a scheduler thread and calls onFlushMode with the requested mode on each
 * registered listener. An exception from a listener skips the listeners after it and is logged.
 * The finally block always clears the sender's sending flag, so the sender loop can start the next
 * flush.
 */
package cn.selnemex.library.stat.send;

import java.util.List;

import cn.selnemex.library.diagnostics.log.Logger;

class FlushTask implements Runnable {
    final StatSender sender;
    final int mode;

    FlushTask(StatSender sender, int mode) {
        this.sender = sender;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            for (StatListener listener : (List<StatListener>) StatSender.listeners) {
                listener.onFlushMode(this.mode);
            }
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            this.sender.sending = false;
        }
    }
}
