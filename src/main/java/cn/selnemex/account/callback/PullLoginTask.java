/*
 * Background Runnable behind LoginManager.pullLogin. It checks connectivity, runs the blocking
 * MobileController.getMobile with the SessionToken on its own thread, and posts each callback step
 * through TaskScheduler.postToMain using the PullNotify tasks, which read its callback and token
 * fields.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.control.MobileController;
import cn.selnemex.account.dns.APNUtil;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.SessionToken;
import cn.selnemex.library.thread.TaskScheduler;

final class PullLoginTask implements Runnable {
    final LoginCallback callback;
    final SessionToken token;

    PullLoginTask(LoginCallback callback, SessionToken token){
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void run() {
        // When offline, only PullNotifyNetworkErrorTask is posted, so onStart never fires on that
        // path.
        boolean isConnected = APNUtil.isNetworkConnected(AccountConfig.appContext);
        if(isConnected) {
            TaskScheduler.postToMain(new PullNotifyStartTask(this));
            // The call blocks this background thread; its response is dereferenced next and must
            // not be null.
            SdkResponse response = MobileController.getMobile(token);
            if(response.isSuccess()) {

            }
            // Posted for success and failure alike, with the token passed back as the extra
            // argument.
            TaskScheduler.postToMain(new PullNotifyResultTask(this, response));
        } else {
            TaskScheduler.postToMain(new PullNotifyNetworkErrorTask(this));
        }
    }
}
