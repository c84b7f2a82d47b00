/*
 * Calls the LoginTask callback's onStart; it is posted before the blocking login request begins.
 */
package cn.selnemex.account.callback;

class NotifyStartTask implements Runnable {
    final LoginTask task;
    NotifyStartTask(LoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onStart();
    }
}
