/*
 * Background Runnable behind LoginManager.login. It checks connectivity, runs the blocking
 * LoginCtrl.login on its own thread, and posts each callback step through TaskScheduler.postToMain
 * using the Notify tasks, which read its callback and request fields.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.dns.APNUtil;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.library.thread.TaskScheduler;

final class LoginTask implements Runnable {
    final LoginCallback callback;
    final AccountDetail request;

    LoginTask(LoginCallback callback, AccountDetail request){
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        // When offline, only NotifyNetworkErrorTask is posted, so onStart never fires on that
        // path.
        boolean isConnected = APNUtil.isNetworkConnected(AccountConfig.appContext);
        if(isConnected) {
            TaskScheduler.postToMain(new NotifyStartTask(this));
            // The call blocks this background thread; its response is dereferenced next and must
            // not be null.
            SdkResponse response = LoginCtrl.login(request);
            if(response.isSuccess()) {

            }
            // Posted for success and failure alike; the callback decides what the response means.
            TaskScheduler.postToMain(new NotifyResultTask(this, response));
        } else {
            TaskScheduler.postToMain(new NotifyNetworkErrorTask(this));
        }
    }
}
