/*
 * Upgrade message listener that hands each message, with itself, to a LogMessageRunnable posted to
 * the main thread.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.upgrade.UpgradeMessageListener;

class UpgradeCallback implements UpgradeMessageListener {
    final UpgradeRunnable owner;

    UpgradeCallback(UpgradeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String msg) {
        // Posting through TaskScheduler.postToMain runs the runnable on the main thread, whatever
        // thread delivers the message.
        TaskScheduler.postToMain(new LogMessageRunnable(this, msg));
    }
}
