/*
 * Main-thread task that fires callback.onStart. It holds only the parent task to reach the
 * callback.
 */
package cn.selnemex.account.callback;

/**
 * Posted to main before the SMS-code request runs on the worker.
 */
class SmsCodeNotifyStartTask implements Runnable {
    final SendSmsCodeTask task;
    SmsCodeNotifyStartTask(SendSmsCodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onStart();
    }
}
