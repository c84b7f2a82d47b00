/*
 * Singleton startup initializer for account state. onStart registers for account status change
 * notifications. When no udid is stored yet, it also schedules a DeviceInfoTask that registers the
 * device and saves a udid, so later starts skip that step. checkSession first runs a login-state
 * check, then asks the lazily created account manager to check the sid.
 */
package cn.selnemex.startup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.UserSession;

public class AccountInitializer extends Initializer implements INotify {

    private static AccountInitializer instance;
    private cn.selnemex.account.AccountManager accountSession;

    public static AccountInitializer getInstance() {
        if (instance == null) {
            instance = new AccountInitializer();
        }
        return instance;
    }

    @Override
    public void onNotify(Notification notification) {
        if (notification.mId.equals("base_biz_account_status_change")) {

        }
    }

    public cn.selnemex.account.AccountManager getAccountSession() {
        if (accountSession == null) {
            accountSession = new cn.selnemex.account.AccountManager();
        }
        return accountSession;
    }

    /**
     * 发送账户广播
     */
    public void sendAccountBroadcast() {
        Intent intent = new Intent();
        SelnemexClientApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * 检查登录态，并开始刷新 sid
     */
    public void checkSession() {
        checkLoginState();
        getAccountSession().checkSidStatus(false);
    }

    /**
     * 检查登录状态
     */
    private void checkLoginState() {
        // Dispatches the login check action only when the session reports logged in while the
        // account manager has no login history; every other combination does nothing.
        boolean isLogin = UserSession.isLoggedIn();
        if (!getInstance().getAccountSession().hasLoginHistory() && isLogin) {
            ActionDispatcher.getInstance().dispatch("login_check_tag");
        }
    }

    @Override
    protected void onStart(final Context context) {
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case
        // triggers device registration.
        if (TextUtils.isEmpty(UdidStorage.getInstance().loadUdid())) {
            TaskScheduler.execute(new DeviceInfoTask(this, context));
        }
    }
}
