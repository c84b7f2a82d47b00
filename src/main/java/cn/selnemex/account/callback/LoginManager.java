/*
 * Entry points that queue account requests on a background task through TaskScheduler.execute and
 * report back through a LoginCallback. login and sendSmsCode set the shared
 * AccountConfig.loginInProgress flag before queuing; pullLogin leaves it untouched.
 */
package cn.selnemex.account.callback;

import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.session.SessionToken;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.library.thread.TaskScheduler;

public class LoginManager {

    public static void login(final AccountDetail request, final LoginCallback callback) {
        AccountConfig.loginInProgress = true;
        // The auto-login choice is stored before the request is queued, so it is saved whether or
        // not the login later succeeds.
        SdkPreference.setAutoLoginState(request.isAutoLogin());
        TaskScheduler.execute(new LoginTask(callback, request));
    }

    public static void pullLogin(SessionToken token, LoginCallback callback) {
        TaskScheduler.execute(new PullLoginTask(callback, token));
    }

    public static void sendSmsCode(final String phone, final String captcha, String captchaId, final LoginCallback callback) {
        AccountConfig.loginInProgress = true;
        TaskScheduler.execute(new SendSmsCodeTask(callback, phone, captcha, captchaId));
    }

}
