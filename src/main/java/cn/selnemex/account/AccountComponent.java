/*
 * Account front end that answers session queries by going to the account session from
 * AccountInitializer, starts logins through LoginFacade, and reports login-state changes as JSON.
 * Construction registers it for network-change notifications and fills static AccountConfig
 * values. After that, a change from no network to a network while no login history exists starts
 * an auto login. Auto login and both logout paths run as tasks on TaskScheduler; the logout tasks
 * clear stored data and then call notifyStateChange. loginWithCallback keeps one pending JS
 * callback, and notifyLoginResult answers it once.
 */
package cn.selnemex.account;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.JsCallHandler;
import cn.selnemex.account.callback.LoginMode;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.callback.VoidCallback;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.framework.adapter.MessagePair;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.common.SpinningDialog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountComponent implements INotify {

    /**
     * Pending callback from loginWithCallback; notifyLoginResult answers it once and then clears
     * it.
     */
    private JsCallHandler loginCallback;
    private LoginMode loginMode = LoginMode.DEFAULT_LOGIN;
    private Boolean enabled = true;
    private int retryCount = 0;
    /**
     * Last seen network state. Because it starts at UNAVAILABLE, the first change notification
     * that finds a network counts as a reconnect.
     */
    private NetworkType networkState = NetworkType.UNAVAILABLE;
    private int cachedLoginType = -1;

    @SuppressWarnings("unused")
    private SelnemexClientApplication app;

    @SuppressWarnings("unused")
    private Resources resources;

    public void setLoginMode(LoginMode loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * AccountConfig.appContext and logEnabled are static, so the values set by the most recently
     * constructed instance are the ones that apply.
     */
    public AccountComponent() {
        app = SelnemexClientApplication.getInstance();
        resources = app.getResources();
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_network_state_changed", this);
        AccountConfig.appContext = app;
        AccountConfig.logEnabled = Logger.isEnabled();
        cacheLastLoginType();
    }

    /**
     * LOGINING with login type 2 is reported before the login task is queued, so listeners see the
     * state change first.
     */
    private void autoLogin() {
        cn.selnemex.account.log.Logger.debug("AccountComponent", "autoLogin", "自动登录");
        notifyAccountState(LoginStatus.LOGINING, 2);
        TaskScheduler.execute(new AutoLoginTask(this));
    }

    /**
     * The loading dialog is shown on the calling thread. LogoutDialogTask then clears the data,
     * reports the logout and dismisses the dialog.
     */
    public void logoutWithDialog(Context context, VoidCallback callback) {
        SpinningDialog dialog = AccountUiHelper.createLoadingDialog(context,
                context.getResources().getString(R.string.dialog_logout_tips));
        AccountUiHelper.showDialog(dialog);
        TaskScheduler.execute(new LogoutDialogTask(this, context, dialog, callback));
    }

    public void logout(Context context) {
        TaskScheduler.execute(new LogoutTask(this, context));
    }

    final void clearLocalAccount(Context context) {
        // Only resets AccountConfig.lastUcid. The context is not used, and the stored session is
        // wiped by the caller with clearLoginData.
        AccountConfig.lastUcid = -1;
    }

    /**
     * Only one callback is kept; a second call replaces the first before the first is answered.
     */
    public void loginWithCallback(JsCallHandler callback) {
        this.loginCallback = callback;
        setLoginMode(LoginMode.PULL_LOGIN);
        LoginFacade.startLogin(callback.getLoginParams());
    }

    /**
     * Does nothing when no callback is pending, so a result reaches a given callback at most once.
     */
    public void notifyLoginResult(boolean result, String message, JSONObject data) {
        if (loginCallback != null) {
            loginCallback.respond(result, message, data);
            loginCallback = null;
        }
    }

    /**
     * Builds {state, code, data, isLogout}. state is the status name in lower case, and code is 0
     * when LoginFacade reports success and 1 otherwise. data holds tag, sid, nickname, ucid and
     * loginType; sid, nickname and ucid are empty or 0 unless the session is logged in. Example: a
     * logout gives state "unlogined" and isLogout true. Returns the JSON text.
     */
    public String notifyStateChange(LoginStatus status, int loginType, boolean isLogout) {
        // A LOGINED status also sends the account broadcast, before the JSON is built.
        if (status.equals(LoginStatus.LOGINED)) {
            AccountInitializer.getInstance().sendAccountBroadcast();
        }
        JSONObject statusJson = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            LoginParams loginParams = LoginFacade.getLoginInfo();
            data.put("tag", loginParams != null ? loginParams.getAccount() : "");
            Logger.error("Account#sid>>>" + AccountInitializer.getInstance().getAccountSession().isLoggedIn());
            data.put("sid", AccountInitializer.getInstance().getAccountSession().isLoggedIn() ?
                    AccountInitializer.getInstance().getAccountSession().getSid() : "");
            data.put("nickname", AccountInitializer.getInstance().getAccountSession().isLoggedIn() ?
                    AccountInitializer.getInstance().getAccountSession().getUserName() : "");
            data.put("ucid", AccountInitializer.getInstance().getAccountSession().isLoggedIn() ?
                    AccountInitializer.getInstance().getAccountSession().getLastUcid() : 0);
            data.put("loginType", loginType);
            statusJson.put("state", status.name().toLowerCase(Locale.US));

            statusJson.put("code", LoginFacade.isLoginSucceeded() ? 0 : 1);
            statusJson.put("data", data);
            statusJson.put("isLogout", isLogout);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cn.selnemex.account.log.Logger.debug("AccountComponent", "accountStateChangeNotify", statusJson.toString());
        MessagePair messagePair = new MessagePair(status, statusJson.toString());
        // The status notification is posted only when LoginFacade reports no success or this is a
        // logout. Otherwise the change reaches callers only through the returned string and, for
        // LOGINED, the broadcast above.
        if (!LoginFacade.isLoginSucceeded() || isLogout) {
            Bundle bundle = new Bundle();
            bundle.putString("account_status", status.name());
            bundle.putString("json_value", (String) messagePair.second);
            FrameworkFacade.getInstance().getEnvironment().sendNotification(
                    Notification.obtain("base_biz_account_status_change", bundle));
        }
        return statusJson.toString();
    }

    public String notifyAccountState(LoginStatus status, int loginType) {
        return notifyStateChange(status, loginType, false);
    }

    /**
     * Resolved through the account session on each call, so the session decides which instance is
     * shared.
     */
    public static AccountComponent getInstance() {
        return AccountInitializer.getInstance().getAccountSession().getAccountComponent();
    }

    @Override
    public void onNotify(Notification notification) {
        String notifyID = notification.mId;
        if ("base_biz_network_state_changed".equals(notifyID)) {
            checkNetworkChange();
        }
    }

    /**
     * Auto login fires only on a change from no network to some network while no login history
     * exists. The new state is stored after the check either way.
     */
    private void checkNetworkChange() {
        NetworkType state = NetworkMonitor.getNetworkState();
        if (networkState == NetworkType.UNAVAILABLE && state != NetworkType.UNAVAILABLE
                && !AccountInitializer.getInstance().getAccountSession().hasLoginHistory()) {
            autoLogin();
        }
        networkState = NetworkMonitor.getNetworkState();
    }

    public boolean isLoggedIn() {
        return AccountInitializer.getInstance().getAccountSession().isLoggedIn();
    }

    public int getUcid() {
        return AccountInitializer.getInstance().getAccountSession().getLastUcid();
    }

    public String getSid() {
        return AccountInitializer.getInstance().getAccountSession().getSid();
    }

    public String getServiceTicket() {
        return AccountInitializer.getInstance().getAccountSession().getServiceTicket();
    }

    public String getNickname() {
        return AccountInitializer.getInstance().getAccountSession().getUserName();
    }

    /**
     * Copies the stored login type from LoginFacade; the constructor calls this once.
     */
    public void cacheLastLoginType() {
        cachedLoginType = LoginFacade.getStoredLoginType();
    }

    public boolean isDebugMode() {
        return AccountConfig.debugMode;
    }
}
