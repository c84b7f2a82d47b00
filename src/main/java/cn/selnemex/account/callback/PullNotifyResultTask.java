/*
 * Delivers a finished pull login: it calls onFinish first, then onResult with the SdkResponse and
 * the PullLoginTask's SessionToken as the extra argument.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class PullNotifyResultTask implements Runnable {
    final PullLoginTask task;
    final SdkResponse response;
    PullNotifyResultTask(PullLoginTask task, SdkResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onFinish();
        task.callback.onResult(response, task.token);
    }
}
