/*
 * Calls the PullLoginTask callback's onStart; it is posted before the blocking mobile request
 * begins.
 */
package cn.selnemex.account.callback;

class PullNotifyStartTask implements Runnable {
    final PullLoginTask task;
    PullNotifyStartTask(PullLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onStart();
    }
}
