/*
 * Delivers a finished login: it calls onFinish first, then onResult with the SdkResponse and the
 * LoginTask's AccountDetail as the extra argument.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class NotifyResultTask implements Runnable {
    final LoginTask task;
    final SdkResponse response;
    NotifyResultTask(LoginTask task, SdkResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onFinish();
        task.callback.onResult(response, task.request);
    }
}
