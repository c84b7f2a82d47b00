/*
 * Main-thread task that ends an offline SMS-code attempt with an error response.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class SmsCodeNotifyNetworkErrorTask implements Runnable {
    final SendSmsCodeTask task;
    SmsCodeNotifyNetworkErrorTask(SendSmsCodeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // onFinish runs before onResult, the same order as on the success path.
        task.callback.onFinish();
        // Code -3 means no network; the extra is null, as for normal results.
        task.callback.onResult(SdkResponse.ofCode(-3, "没有网络！"), null);
    }
}
