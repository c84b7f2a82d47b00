package cn.selnemex.account.callback;

/**
 * Posted to main before the password request runs on the worker.
 */
class PasswordNotifyStartTask implements Runnable {
    final PasswordLoginTask task;
    PasswordNotifyStartTask(PasswordLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onStart();
    }
}
