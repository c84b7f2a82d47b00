package cn.selnemex.account.callback;

import cn.selnemex.account.request.SdkResponse;

class PasswordNotifyResultTask implements Runnable {
    final PasswordLoginTask task;
    final SdkResponse response;
    PasswordNotifyResultTask(PasswordLoginTask task, SdkResponse response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onFinish();
        // Password login has no context object, so onResult always gets null as extra.
        task.callback.onResult(response, null);
    }
}
