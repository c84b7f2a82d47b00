/*
 * Keeps the login session in shared preferences: last ucid, sid, sid expiry, service ticket, user
 * name, and last login account and type. A repeating task on a single-thread scheduler keeps the
 * sid fresh. checkSidStatus or setCurrentSidAndStartRefresh start the task. Each run calls
 * reacquireSid, which uses the stored expiry to choose between refreshing the sid with
 * loginWithSid, redoing a full background login from stored history, or doing nothing, and records
 * the outcome in loginStatus and reacquireSidCode. clearLoginData wipes the stored session and
 * cancels the task. The account component is created on first request.
 */
package cn.selnemex.account;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.model2.TicketRecord;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.request.ServerUrl;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.SharedPreferenceUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AccountManager implements INotify {

    /**
     * Handle of the repeating refresh task; null means no task is scheduled. checkSidStatus,
     * setCurrentSidAndStartRefresh and cancelRefreshSid read and write it under this object's
     * lock.
     */
    private ScheduledFuture refreshFuture;

    private AccountComponent accountComponent;

    /**
     * Only one worker thread, so refresh runs never overlap each other.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    /**
     * Code of the last reacquireSid run. It is 1 when no refresh was needed or the refresh
     * succeeded, otherwise the code from backgroundLogin or loginWithSid, and -1 before any run.
     */
    private int reacquireSidCode = -1;

    /**
     * Set to 2 while reacquireSid runs, then to 1 when the session is usable or -1 when the
     * refresh failed; -1 before any run.
     */
    private int loginStatus = -1;

    /**
     * 60,000 ms between refresh runs.
     */
    private final long refreshIntervalMs = 1 * 60 * 1000;

    private final String typeApp = "app";

    private final String typeAccount = "account";

    private final String typeNetwork = "network";

    private final String typeServer = "server";

    private final String typeUnknown = "unknown";

    public AccountManager() {
        super();
        initApiHost();
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public AccountComponent getAccountComponent() {
        if (accountComponent == null) {
            accountComponent = new AccountComponent();
        }
        return accountComponent;
    }

    /**
     * Reads the API host from the account_api_host string resource. The constructor calls it, so
     * the host is set as soon as a manager exists.
     */
    public void initApiHost() {
        ServerUrl.setHost(SelnemexClientApplication.getInstance().getString(R.string.account_api_host));
    }

    /**
     * 返回是否已登录
     *
     * @return boolean
     */
    public boolean isLoggedIn() {
        // False when no ucid is stored (0), the sid is empty, or isNeedReLogin holds.
        // isNeedReLogin answers false while offline, so a sid near or past expiry still counts as
        // logged in without a network.
        return !(getLastUcid() == 0 || TextUtils.isEmpty(getSid())
                || isNeedReLogin());
    }

    /**
     * 返回是否已有登录历史
     *
     * @return boolean
     */

    public boolean hasLoginHistory() {
        // Only the stored ucid counts here; the sid may be empty or expired.
        return getLastUcid() != 0;
    }

    /**
     * 0 is both the default and the value clearLoginData writes, so 0 means no ucid.
     */
    public int getLastUcid() {
        return (Integer) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(), "prefs_key_last_login_ucid",
                0);
    }

    public void setLastUcid(int ucid) {
        saveLastUcid(ucid);
    }

    public String getLastLoginAccount() {
        return (String) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(), "prefs_key_last_login_account",
                "");
    }

    public void setLastLoginAccount(String account) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(), "prefs_key_last_login_account",
                account);
    }

    private void saveLastUcid(int ucid) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(), "prefs_key_last_login_ucid",
                ucid);
    }

    public String getSid() {
        return (String) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(), "prefs_key_sid",
                "");
    }

    public void setSid(String sid) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(), "prefs_key_sid", sid);
    }

    public String getServiceTicket() {
        return (String) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(), "prefs_key_service_ticket",
                "");
    }

    public void setServiceTicket(String ticket) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(), "prefs_key_service_ticket",
                ticket);
    }

    /**
     * An empty or null sid is ignored, leaving the stored sid and expiry unchanged.
     */
    public void updateSidIfPresent(String sid, int expires) {
        if (!TextUtils.isEmpty(sid)) {
            setCurrentSidAndStartRefresh(sid, expires);
        }
    }

    /**
     * Only stops the refresh task; the stored values stay until clearLoginData overwrites them.
     */
    public void clearSession() {
        cancelRefreshSid();
    }

    public String getUserName() {
        return (String) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(), "userName",
                "");
    }

    public void setUserName(String userName) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(), "userName", userName);
    }

    public void setLastLoginType(int type) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(), "prefs_key_last_login_type",
                type);
    }

    /**
     * -1 when no type was stored; backgroundLogin stops with -10 on that value.
     */
    public int getLastLoginType() {
        return (Integer) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(), "prefs_key_last_login_type",
                -1);
    }

    /**
     * Absolute epoch milliseconds written by setCurrentSidAndStartRefresh. When it was never set
     * it is 0, which makes the remaining time negative.
     */
    public long getSidExpireTime() {
        return (Long) SharedPreferenceUtil.get(
                SelnemexClientApplication.getInstance(),
                "prefs_key_sid_expire_time", 0L);
    }

    public void setSidExpireTime(long expireTime) {
        SharedPreferenceUtil.put(
                SelnemexClientApplication.getInstance(),
                "prefs_key_sid_expire_time", expireTime);
    }

    /**
     * With a stored ucid, makes sure a refresh task exists. isNeedReset cancels the current task
     * first, so the new one checks at once. Without login history nothing is scheduled.
     */
    public synchronized void checkSidStatus(boolean isNeedReset) {
        Logger.debug("AccountManager# checkSidStatus");
        // 是否已有登录态
        if (hasLoginHistory()) {
            if (isNeedReset) {
                cancelRefreshSid();
            }
            if (refreshFuture == null) {
                startRefreshTask();
            } else {
                Logger.debug("AccountManager# need to wait for next minute to refresh sid.");
            }
        } else {
            Logger.debug("AccountManager# is not even login.");
        }
    }

    /**
     * The initial delay is 0, so the first check runs straight away and then every
     * refreshIntervalMs. With scheduleAtFixedRate, an exception escaping a run stops all later
     * runs. refreshFuture is overwritten without cancelling, so the callers in this class check
     * that it is null first.
     */
    public void startRefreshTask() {
        refreshFuture = executor.scheduleAtFixedRate(new SidRefreshTask(this), 0, refreshIntervalMs,
                TimeUnit.MILLISECONDS);
    }

    /**
     * SidRefreshTask calls this on the scheduler thread. Worked case: with a network up and the
     * sid expiring in 10 minutes, isNeedRefreshSid holds (600,000 < 900,000) and isNeedReLogin
     * does not, so loginWithSid runs. With 30 seconds left both hold, and backgroundLogin runs
     * instead.
     */
    final ReacquireSidResult reacquireSid() {
        loginStatus = 2;
        ReacquireSidResult reacquireSidResult = new ReacquireSidResult();

        Logger.debug("LoginStatus# reacquireSid set login status"+"1:".concat(String.valueOf(loginStatus)));
        // 结果不使用，仅执行登录态检查
        isLoggedIn();
        if (isNeedRefreshSid()) {
            reacquireSidResult.sidRefreshed = true;
            Logger.debug("AccountManager# time to refresh sid.");
            int code;
            if (isNeedReLogin()) {
                // 重登录获取SID
                reacquireSidResult.needReLogin = true;
                Logger.debug("AccountManager# time to refresh sid and need reLogin.");
                code = backgroundLogin();
            } else {
                // 直接刷SID
                reacquireSidResult.needReLogin = false;
                code = loginWithSid();
            }
            reacquireSidResult.reacquireCode = code;
            // A code that SdkResponse.isRecoverable accepts wipes the stored session. Through
            // clearSession this also cancels this repeating task, and a later
            // setCurrentSidAndStartRefresh starts a new one because refreshFuture is then null.
            if (SdkResponse.isRecoverable(code)) {
                clearLoginData();
                loginStatus = -1;
                Logger.debug("LoginStatus# reacquireSid set login status"+"2:".concat(String.valueOf(loginStatus)));
            } else if (code != 1) {
                loginStatus = -1;
                Logger.debug("LoginStatus# reacquireSid set login status"+"3:".concat(String.valueOf(loginStatus)));
            }else{
                loginStatus = 1;
                Logger.debug("LoginStatus# reacquireSid set login status"+"4:".concat(String.valueOf(loginStatus)));
            }
            reacquireSidCode = code;
        } else {
            loginStatus = 1;
            Logger.debug("LoginStatus# reacquireSid set login status"+"5:".concat(String.valueOf(loginStatus)));
            reacquireSidCode = 1;
            Logger.debug("AccountManager# not need to refresh sid.");
        }

        // reacquireCode is overwritten with reacquireSidCode, which equals code in the refresh
        // branch and 1 otherwise.
        reacquireSidResult.loginStatus = loginStatus;
        reacquireSidResult.reacquireCode = reacquireSidCode;
        notifyBackgroundLoginStatus();
        return reacquireSidResult;
    }

    /**
     * Logs the current loginStatus and reacquireSidCode.
     */
    private void notifyBackgroundLoginStatus(){
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_login_status", loginStatus);
        bundle.putInt("bundle_reacquire_sid_code", reacquireSidCode);
        Logger.debug("AccountManager# notifyBackgroundLoginStatus. status:"+loginStatus+", code : "+reacquireSidCode);

    }

    /**
     * Full login from stored history, used when the sid is empty or within a minute of expiry.
     * Returns 1 on success. It returns -10 with no stored type, -11 with no stored ucid, -12 or
     * -13 when the history record for the last account is missing, -14 for any type other than 0
     * or 3, -6 when the response lacks sid, timeout or ucid, and otherwise the server code.
     */
    private int backgroundLogin() {
        int errorCode;
        Logger.debug("AccountManager# start background login...");
        int loginType = getLastLoginType();
        if (loginType == -1) {
            Logger.debug("AccountManager# can not get last login type, return");
            errorCode = -10;
        } else {
            int historyUcid = getLastUcid();
            if (historyUcid == 0) {
                // 没有登录历史
                errorCode = -11;
            } else {
                AccountDetail detail = new AccountDetail();
                detail.setLoginType(loginType);
                // Every background login passes login source 2.
                detail.setLoginFrom(2);
                SdkResponse sdkResponse;
                // Type 0 logs in with the account and its stored password from the user-info
                // store; type 3 logs in with the stored ticket from the account-history store.
                if (loginType == 0) {
                    AccountInfo info = DbHolder.getUserInfoStore()
                            .findLatestByAccount(getLastLoginAccount());
                    if (info == null) {
                        Logger.debug("AccountManager# ucid login history not found");
                        return -12;
                    }
                    String loginTag = info.getAccount();
                    String password = LoginCtrl.getHistoryValue(loginTag, loginType);
                    detail.setAccount(loginTag);
                    detail.setPassword(password);
                    detail.setEncryptType(1);
                    Logger.debug("AccountManager# login type:"
                            + loginType + ", account:" + loginTag);
                    sdkResponse = LoginCtrl.accountLogin(detail);
                } else {
                    if (loginType != 3) {
                        return -14;
                    }
                    Logger.debug("AccountManager# last login account is mobile");
                    TicketRecord record = DbHolder.getAccountHistoryStore()
                            .findByAccount(getLastLoginAccount());
                    if (record == null) {
                        Logger.debug("AccountManager# mobile login history not found");
                        return -13;
                    }
                    String loginTag = record.getAccount();
                    String ticket = DbHolder.getAccountHistoryStore()
                            .getTicketOf(loginTag);
                    detail.setAccount(loginTag);
                    detail.setTicket(ticket);
                    Logger.debug("AccountManager# login type:"
                            + loginType + ", account:" + loginTag);
                    sdkResponse = LoginCtrl.ticketLogin(detail);
                }
                if (sdkResponse.isSuccess()) {
                    Logger.debug("AccountManager# background login/refresh sid success");
                    JSONObject data = (JSONObject) sdkResponse.getData();
                    // All three keys must be present, while serviceTicket and nickName are
                    // optional; a missing nickName stores an empty user name.
                    if (data == null || !data.has("sid") || !data.has("timeout")
                            || !data.has("ucid")) {
                        errorCode = -6;
                    } else {
                        String sid = data.optString("sid");
                        String ticket = data.optString("serviceTicket");
                        int expires = data.optInt("timeout");
                        setUserName(data.optString("nickName"));

                        // Stores the sid with its expiry and starts the refresh task only if none
                        // is scheduled.
                        if (!TextUtils.isEmpty(sid)) {
                            updateSidIfPresent(sid, expires);
                        }
                        if (!TextUtils.isEmpty(ticket)) {
                            setServiceTicket(ticket);
                        }
                        setLastUcid(data.optInt("ucid"));
                        setLastLoginAccount(detail.getAccount());
                        errorCode = 1;
                    }
                } else {
                    errorCode = sdkResponse.getCode();
                }
            }
        }// end if-else
        return errorCode;
    }

    /**
     * Refreshes with the current sid and no credentials. Returns 1 only when the response holds a
     * non-empty sid and a timeout above 0, -6 when either is missing, and otherwise the server
     * code.
     */
    private int loginWithSid() {
        SdkResponse sdkResponse;
        int errorCode;
        sdkResponse = LoginCtrl.refreshLogin(getSid());

        if (sdkResponse.isSuccess()) {
            JSONObject data = (JSONObject) sdkResponse.getData();
            if (data != null) {
                String sid = data.optString("sid");
                int expires = data.optInt("timeout");
                if (!TextUtils.isEmpty(sid) && expires > 0) {
                    updateSidIfPresent(sid, expires);
                    errorCode = 1;
                } else {
                    errorCode = -6;
                }
            } else {
                errorCode = -6;
            }
        } else {

            errorCode = sdkResponse.getCode();
        }

        return errorCode;
    }

    /**
     * After ucid 0 is written, hasLoginHistory returns false, so checkSidStatus schedules nothing.
     * The sid expiry and the last login account and type are kept.
     */
    public void clearLoginData() {
        saveLastUcid(0);
        setSid("");
        setServiceTicket("");
        setUserName("");
        clearSession();
    }

    /**
     * 判断是否需要刷新sid
     *
     * @return boolean
     */
    private boolean isNeedRefreshSid() {
        // A refresh is due when the sid is empty, or when less than 15 minutes (900,000 ms) remain
        // and a network is present. Offline it answers false, so no refresh is tried. Example: an
        // expiry 20 minutes away leaves 1,200,000 ms, so false.
        boolean isNeed = true;
        String sid = getSid();
        if (TextUtils.isEmpty(sid)) {
            isNeed = true;
        } else {
            long expireTime = getSidExpireTime();
            long remainTime = expireTime - System.currentTimeMillis();
            Logger.debug("AccountManager# isNeedRefreshSid get remainTime : "
                    + remainTime);
            if (remainTime < 15 * 60 * 1000) {// sid过期前15分钟刷新sid
                if (NetworkMonitor.isNetworkAvailable()) {
                    isNeed = true;
                } else {
                    Logger.debug("AccountManager# time to refresh sid, but network unavailable.");
                    isNeed = false;
                }
            } else {
                isNeed = false;
            }
        }
        return isNeed;
    }

    /**
     * 判断是否需要重登录
     *
     * @return boolean
     */
    private boolean isNeedReLogin() {
        // Less than 60,000 ms left, including an already expired sid, means re-login, but only
        // with a network; an empty sid always means re-login.
        boolean isNeed = true;
        String sid = getSid();
        if (TextUtils.isEmpty(sid)) {
            isNeed = true;
            Logger.debug("AccountManager# sid is empty, need to re login.");
        } else {
            long expireTime = getSidExpireTime();
            long remainTime = expireTime - System.currentTimeMillis();
            if (remainTime < 60 * 1000) {// sid过期前1分钟重登录
                if (NetworkMonitor.isNetworkAvailable()) {
                    isNeed = true;
                    Logger.debug("AccountManager# need to re login.");
                } else {
                    Logger.debug("AccountManager# time to login to get sid, but network unavailable.");
                    isNeed = false;
                }
            } else {
                isNeed = false;
                Logger.debug("AccountManager# not need to re login.");
            }
        }
        return isNeed;
    }

    /**
     * The expiry is stored as now plus seconds * 1000. That product is int arithmetic, so it is
     * correct only for seconds up to 2,147,483. Example: 7200 seconds stored at time T gives T +
     * 7,200,000. The refresh falls due after T + 6,300,000 and re-login after T + 7,140,000.
     */
    public synchronized void setCurrentSidAndStartRefresh(String sid,
                                                          int seconds) {
        Logger.debug("AccountManager# setCurrentSidAndStartRefreshTask, timeout:" + seconds);
        if (!TextUtils.isEmpty(sid)) {
            setSid(sid);

            setSidExpireTime(System.currentTimeMillis()
                    + seconds * 1000);

            if (refreshFuture == null) {
                startRefreshTask();
            }
        }
    }

    /**
     * cancel(false) lets a run already in progress finish. Clearing the field lets the next start
     * create a new task.
     */
    public synchronized void cancelRefreshSid() {
        Logger.debug("AccountManager# cancelRefreshSid");
        if (refreshFuture != null) {
            refreshFuture.cancel(false);
            refreshFuture = null;
        }
    }

    @Override
    public void onNotify(Notification event) {
    }
}
