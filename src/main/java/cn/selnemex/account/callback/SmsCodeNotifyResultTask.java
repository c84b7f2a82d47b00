/*
 * Main-thread task that delivers the response LoginCtrl returned to the waiting callback.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class SmsCodeNotifyResultTask implements Runnable {
    final SendSmsCodeTask task;
    final SdkResponse response;
    SmsCodeNotifyResultTask(SendSmsCodeTask task, SdkResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        // Finishing comes first, so any progress state is cleared before the result is handled.
        task.callback.onFinish();
        // The SMS-code request has no context object, so onResult always gets null as extra.
        task.callback.onResult(response, null);
    }
}
