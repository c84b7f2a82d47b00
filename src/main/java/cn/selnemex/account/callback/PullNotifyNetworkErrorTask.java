/*
 * Offline notice for a pull login: it calls onFinish, then onResult with a code -3 response and
 * the original SessionToken as extra.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class PullNotifyNetworkErrorTask implements Runnable {
    final PullLoginTask task;
    PullNotifyNetworkErrorTask(PullLoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onFinish();
        task.callback.onResult(SdkResponse.ofCode(-3, "没有网络！"), task.token);
    }
}
