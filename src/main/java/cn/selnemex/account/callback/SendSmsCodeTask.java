/*
 * Worker Runnable for one SMS-code request. It checks connectivity, then posts the start callback,
 * makes the blocking LoginCtrl call, and posts the result callback. When offline it posts only the
 * network error callback. Every callback runs through TaskScheduler.postToMain, so the
 * LoginCallback is never invoked on the worker thread.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.dns.APNUtil;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.library.thread.TaskScheduler;

/**
 * phone, captcha and captchaId come from sendSmsCode's arguments of the same names.
 */
final class SendSmsCodeTask implements Runnable {
    /**
     * Fields are package-visible so the posted notify tasks can read the callback.
     */
    final LoginCallback callback;
    final String phone;
    final String captcha;
    final String captchaId;
    SendSmsCodeTask(LoginCallback callback, String phone, String captcha, String captchaId){
        this.callback = callback;
        this.phone = phone;
        this.captcha = captcha;
        this.captchaId = captchaId;
    }

    @Override
    public void run() {
        // When offline, onStart is never called; only the posted error task runs.
        boolean isConnected = APNUtil.isNetworkConnected(AccountConfig.appContext);
        if(isConnected) {
            // Posted before the blocking call, so onStart is queued ahead of the result.
            TaskScheduler.postToMain(new SmsCodeNotifyStartTask(this));
            // Blocks the thread running this task until LoginCtrl returns.
            SdkResponse response = LoginCtrl.sendSmsCode(phone, captcha, captchaId);
            TaskScheduler.postToMain(new SmsCodeNotifyResultTask(this, response));
        } else {
            TaskScheduler.postToMain(new SmsCodeNotifyNetworkErrorTask(this));
        }
    }
}
