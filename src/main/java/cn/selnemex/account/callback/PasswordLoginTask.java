package cn.selnemex.account.callback;

import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.dns.APNUtil;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.library.thread.TaskScheduler;

/**
 * account, password and code come from loginByPassword's phone, password and hmac.
 */
final class PasswordLoginTask implements Runnable {
    final LoginCallback callback;
    final String account;
    final String password;
    final String code;
    PasswordLoginTask(LoginCallback callback, String account, String password, String code){
        this.callback = callback;
        this.account = account;
        this.password = password;
        this.code = code;
    }

    @Override
    public void run() {
        // When offline, onStart is never called; only the posted error task runs.
        boolean isConnected = APNUtil.isNetworkConnected(AccountConfig.appContext);
        if(isConnected) {
            TaskScheduler.postToMain(new PasswordNotifyStartTask(this));
            SdkResponse response = LoginCtrl.sendSmsCode(account, password, code);
            TaskScheduler.postToMain(new PasswordNotifyResultTask(this, response));
        } else {
            TaskScheduler.postToMain(new PasswordNotifyNetworkErrorTask(this));
        }
    }
}
