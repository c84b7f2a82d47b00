/*
 * Offline notice for a login: it calls onFinish, then onResult with a code -3 response and the
 * original AccountDetail as extra.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class NotifyNetworkErrorTask implements Runnable {
    final LoginTask task;
    NotifyNetworkErrorTask(LoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onFinish();
        task.callback.onResult(SdkResponse.ofCode(-3, "没有网络！"), task.request);
    }
}
