/*
 * Logs a user in against a remote account service for several login kinds, then records the result
 * in session state, preferences and local history tables. A public entry point waits for system
 * config, and dispatchLogin then picks a path by login type. Each path builds a request object and
 * posts it through a fresh SdkHttpWorker held in the shared apiClient field. On success it writes
 * the sid, ucid, nickname and service ticket into the account session and the static AccountConfig
 * fields. Failures are mapped to codes with user-facing messages, and the file also tracks which
 * accounts the server flags as needing a captcha.
 */
package cn.selnemex.account.control;

import android.os.Bundle;

import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.AccountManager;
import cn.selnemex.account.model.DeviceInfo;
import cn.selnemex.account.model.SessionState;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.history.AccountHistoryDao;
import cn.selnemex.account.history.UcidGameDao;
import cn.selnemex.account.history.UcidHistoryDao;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.model2.GameUserRecord;
import cn.selnemex.account.model2.TicketRecord;
import cn.selnemex.account.request.SdkHttpWorker;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.request.data.AccountTicketData;
import cn.selnemex.account.request.data.LoginData;
import cn.selnemex.account.request.data.MobileCaptchaData;
import cn.selnemex.account.request.data.MobileLoginData;
import cn.selnemex.account.request.data.RefreshLoginData;
import cn.selnemex.account.request.data.TokenTicketData;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.security.SecurityKeyManager;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.session.AccountEvent;
import cn.selnemex.startup.AccountInitializer;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so the captcha set, the apiClient slot and the login flags are
 * shared by every caller in the process.
 */
public class LoginCtrl {

    /**
     * Created on first use by updateCaptchaAccount, which only runs when a ucLogin response
     * carries JSON data; until then isNeedCaptcha answers false for every account.
     */
    private static Set captchaAccounts = null;
    private static long lastLoginTime = 0;
    private static Timer timer = null;
    /**
     * Cleared by each login path on a successful response, before any response data is read.
     */
    private static boolean loginPending = false;
    public static boolean isAutoLogin = false;
    public static AccountEvent loginCallback = null;
    public static AccountEvent smsCallback = null;
    public static AccountEvent ticketCallback = null;
    /**
     * Each login method assigns a new worker just before posting and sets this back to null right
     * after. Those methods are static synchronized, so at most one of them holds a worker here at
     * a time.
     */
    private static SdkHttpWorker apiClient = null;
    private static boolean isInitialized = false;

    /**
     * Same as loginChecked with punitive set to true.
     */
    public static SdkResponse login(AccountDetail data) {
        return loginChecked(data, true);
    }

    /**
     * Blocks until system config has a result. If that wait reports failure, a network-error
     * response is returned and no login request is sent.
     */
    public static SdkResponse loginChecked(AccountDetail data, boolean punitive) {
        if (!SystemConfigCtrl.waitSystemConfigResult()) {
            return SdkResponse.ofMsg("网络错误，请稍后再试");
        }
        return dispatchLogin(data, punitive);
    }

    /**
     * The type codes 0, 1, 3 and 301 are the same ones getHistoryValue uses to choose which stored
     * value to return.
     */
    private static SdkResponse dispatchLogin(AccountDetail data, boolean punitive) {
        SdkResponse resp = null;
        Logger.debug("LoginCtrl", "login", "开始登录");
        // getLoginType() selects the login path, matching the type codes used by getHistoryValue
        // and saveAccountHistory. Any other value leaves resp null, and null is returned.
        if (data.getLoginType() == 0) {
            // uc账户/账户登录
            resp = ucLogin(1, data, punitive);
        } else if (data.getLoginType() == 1) {
            // Returns a service response built from an empty string without any network request or
            // state change.
            resp = noopLogin(data);
        } else if (data.getLoginType() == 3) { // 手机号登录/ticket登陆
            // An empty getTicket() means an SMS code login. A non-empty one is sent as the
            // ticket.
            if (StringUtils.isEmpty(data.getTicket())) {
                resp = mobileLogin(data, punitive);
            } else {
                resp = ticketLoginAndSave(data, punitive);
            }
        } else if (data.getLoginType() == 301) {
            resp = qqLogin(data, punitive);
        }
        Logger.debug("LoginCtrl", "login", "结束登录");
        return resp;
    }

    /**
     * ucid账号登录
     *
     * @param repeatTimes 剩余重试次数
     * @param data        登录信息
     */
    private static synchronized SdkResponse ucLogin(int repeatTimes, AccountDetail data, boolean punitive) {
        LoginData loginData;
        try {
            loginData = packLoginData(data); // 信息加密
            // The sync-reg extra is added only here; accountLogin sends the same service call
            // without it.
            loginData.setExtra(LoginData.createSynRegJson(true));
        } catch (Exception e) {
            // The message from packLoginData's exception becomes the message of a code 101
            // response, and no request is sent.
            return SdkResponse.ofCode(101, e.getMessage());
        }
        apiClient = new SdkHttpWorker();
        // The ucid login posts with SessionState.token, while the ticket, SMS and QQ paths post
        // with DeviceInfo.userAgent.
        SdkResponse resp = apiClient.postByService("account.login", loginData, SessionState.token);
        apiClient = null;
        Logger.info("LoginCtrl", "ucLogin", "执行ucid登录，用户名：" + data.getAccount()
                + ",登录结果：" + resp.getCode() + ",登录响应码：" + resp.getCode());
        JSONObject jdata = null;
        // A response without a JSON object as data skips captcha tracking entirely.
        if (resp.getData() instanceof JSONObject) {
            jdata = (JSONObject) resp.getData();
        }
        if (jdata != null) {
            // A missing isCheckCaptcha reads as 0, so the account is removed from the captcha set.
            // A value other than 0 or 1 is only logged and leaves the set unchanged.
            int checkcode = jdata.optInt("isCheckCaptcha", 0);
            if (checkcode == 0) {
                updateCaptchaAccount(data.getAccount(), false);
            } else if (checkcode == 1) {
                updateCaptchaAccount(data.getAccount(), true);
            } else {
                Logger.error("LoginCtrl", "ucLogin", "server return isCheckCaptcha error");
            }
        }
        if (resp.isSuccess()) {
            // 仅当是以登录成功时，才更新相关联的信息
            loginPending = false;
            // 更新上一次登录的ucid信息
            SdkPreference.setLastLoginPlatformAccount(data.getAccount());
            if (SdkPreference.isForceShowLogin()) {
                SdkPreference.setForceShowLogin(false);
            }
            // On success the data is cast to JSONObject, so a successful response is expected to
            // carry one.
            JSONObject obj = (JSONObject) resp.getData();
            try {
                // A missing or non-numeric ucid, sid or timeout throws JSONException, which the
                // catch below logs. The steps after the failing read are skipped, and resp is
                // still returned as it came from the server.
                int ucid = obj.getInt("ucid");
                AccountManager mgr = AccountInitializer.getInstance().getAccountSession();
                mgr.setLastUcid(ucid);
                mgr.setLastLoginAccount(data.getAccount());
                AccountConfig.userName = "九游游戏中心";
                mgr.setUserName(obj.optString("nickName"));
                mgr.setLastLoginType(data.getLoginType());

                Bundle bundle = new Bundle();
                bundle.putInt("ucid", ucid);
                // setCurrentSid ignores a null or empty sid, so the session keeps its previous sid
                // in that case.
                setCurrentSid(obj.getString("sid"), obj.getInt("timeout"));
                AccountInitializer.getInstance().getAccountSession().setServiceTicket(obj.optString("serviceTicket"));
                // 保存登录帐号的数据
                AccountConfig.currentAccount = data;
                AccountConfig.userId = data.getAccount();
                // 账户登录，执行ucid的保存操作
                saveUcidHistory(data, loginData.getPassword());
                AccountConfig.debugMode = false;
                AccountConfig.pendingLogout = false;
                // lastUcid holds the ucid of the previous successful login. userSwitched becomes
                // true only when an earlier positive ucid differs from the new one: 100 then 200
                // gives true, while 0 then 200 or 200 then 200 gives false.
                if (AccountConfig.lastUcid != ucid && AccountConfig.lastUcid > 0) {
                    AccountConfig.userSwitched = true;
                } else {
                    AccountConfig.userSwitched = false;
                }
                AccountConfig.lastUcid = ucid;
                // saveUcidHistory, called just above, sets randomPassword. The counter is
                // therefore incremented only when this login kept the account's random-password
                // state.
                if (AccountConfig.randomPassword) {
                    SdkPreference.incrementLoginCount();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                Logger.error("LoginCtrl", "ucLogin", obj.toString());
            }
        } else {
            // Code 101 also clears the random-password flag on the stored record, when one exists,
            // before the message is replaced.
            if (resp.getCode() == 101) {
                AccountInfo record = getUcidRecord(data.getAccount());
                if (record != null) {
                    if (record.isRandomPassword()) {
                        record.setRandomPassword(false);
                        saveUcidRecord(record);
                    }
                }
                // Codes 101 and 102 get the same message but keep their own codes.
                resp = SdkResponse.ofCode(101, "账号或密码错误，请重新输入");
            } else if (resp.getCode() == 102) {
                resp = SdkResponse.ofCode(102, "账号或密码错误，请重新输入");
            } else if (resp.getCode() == -3) {
                resp = SdkResponse.ofCode(-3, "网络错误，请稍后再试");
            } else if (resp.getCode() == 133) {
                // Code 133 fetches a fresh security key. Only a plaintext password (encrypt type 0)
                // is retried, because packLoginData re-encrypts it with the new key.
                if (!SecurityKeyManager.fetchSecurityKey()) {
                    resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
                } else if (data.getEncryptType() == 0) {
                    if (repeatTimes > 0) {
                        // The retry goes through the whole method again, including captcha
                        // tracking and success handling, and its result replaces resp.
                        resp = ucLogin(--repeatTimes, data, punitive);
                    } else {
                        resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
                    }
                } else {
                    // An already-encrypted password cannot be re-encrypted with the new key, so
                    // the user is asked to enter the password again, under code 101.
                    resp = SdkResponse.ofCode(101, "验证失败，请重新输入密码！");
                }
            } else if (resp.getCode() == 134) {
                if (data.getEncryptType() == 1) {
                } else {
                }
                // Code 134 always becomes 101 with the re-enter-password message, whatever the
                // encrypt type.
                resp = SdkResponse.ofCode(101, "验证失败，请重新输入密码！");
            } else if (resp.getCode() == 10) {
                resp = SdkResponse.ofCode(10, "请求参数错误");
            } else {
                // Codes -11, 12 and 13 pass through unchanged, as does any code not listed in this
                // chain.
                if (resp.getCode() == -11
                        || resp.getCode() == 12
                        || resp.getCode() == 13
                ) {

                } else if (resp.getCode() == 99) { // 无响应
                    resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
                }
            }
        }
        return resp;
    }

    /**
     * 仅执行账号登录请求，不更新登录状态
     *
     * @param data 登录信息
     */
    public static synchronized SdkResponse accountLogin(AccountDetail data) {
        // Sends the same account.login request as ucLogin, without the extra field. It does no
        // captcha tracking, no 133 retry and no session or history updates; only code 99 is
        // remapped.
        LoginData loginData;
        try {
            loginData = packLoginData(data); // 信息加密
        } catch (Exception e) {
            return SdkResponse.ofCode(101, e.getMessage());
        }
        apiClient = new SdkHttpWorker();
        SdkResponse resp = apiClient.postByService("account.login", loginData, SessionState.token);
        apiClient = null;
        if (!resp.isSuccess()) {
            if (resp.getCode() == 99) { // 无响应
                resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
            }
        }
        return resp;
    }

    /**
     * 仅执行ticket登录请求，不更新登录状态
     *
     * @param data 登录信息
     */
    public static synchronized SdkResponse ticketLogin(AccountDetail data) {
        // Sends the same request as ticketLoginAndSave but writes no session, preference or
        // history data.
        AccountTicketData loginData = new AccountTicketData();
        loginData.setAccount(data.getAccount());
        loginData.setTicket(data.getTicket());
        loginData.setCaptcha(data.getCaptcha());
        apiClient = new SdkHttpWorker();
        SdkResponse resp = apiClient.postByService("account.ticketLogin", loginData, DeviceInfo.userAgent);
        apiClient = null;
        if (!resp.isSuccess()) {
            if (resp.getCode() == 99) { // 无响应
                resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
            }
        }
        return resp;
    }

    /**
     * The request's encrypt flag is always 1 because the password sent is RSA-encrypted in both
     * accepted cases. Any other encrypt type throws before a request is built.
     */
    private static LoginData packLoginData(AccountDetail data) throws Exception {
        LoginData loginData = new LoginData();

        loginData.setName(data.getAccount()); // 账号
        if (data.getEncryptType() == 0) { // 明文密码，需RSA加密
            try {
                // mobileLogin encrypts the password with the same arguments before saving history.
                String encryptPwd = SecurityKeyManager.encrypt(1, data.getPassword());
                if (StringUtils.isNotEmpty(encryptPwd)) {
                    loginData.setPassword(encryptPwd);
                } else {
                    throw new Exception("账号或密码错误，请重新输入");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("LoginCtrl", "packLoginData", "密码采用RSA加密失败");
                throw new Exception("账号或密码错误，请重新输入");
            }
        } else if (data.getEncryptType() == 1) { // 已加密的密码
            loginData.setPassword(data.getPassword());
        } else {
            Logger.error("LoginCtrl", "packLoginData", "H5传递过来的密码加密类型有误");
            throw new Exception("密码加密类型有误");
        }
        loginData.setLoginFrom(data.getLoginFrom());
        loginData.setEncrypt(1); // 1 RSA

        // 图片验证码
        String captcha = data.getCaptcha();
        // An empty captcha is left unset rather than sent as an empty value.
        if (StringUtils.isNotEmpty(captcha)) {
            loginData.setCaptcha(captcha);
        }
        return loginData;
    }

    /**
     * 保存登录历史，并修改相关配置
     *
     * @param data     登录信息
     * @param encryPwd RSA加密后的密码
     */
    private static void saveUcidHistory(AccountDetail data, String encryPwd) {
        // A fresh record is built on each call, and only the fields set below are filled in before
        // it goes to saveUcidRecord. Example with type 0 and a stored random-password record whose
        // salt is "abc": the password "abc" keeps the random state and stores "noPwd" when saving,
        // while "xyz" takes the normal branch and stores the encrypted password.
        AccountInfo record = new AccountInfo();
        String account = data.getAccount();
        String password = data.getPassword();
        boolean savePassword = data.isSavePassword();

        // These two fields are reset first so they stay set only on the random-password branches
        // below. An unknown encrypt type returns after the reset without writing a record.
        AccountConfig.randomPassword = false;
        AccountConfig.randomPasswordSalt = "";

        // Looks up the latest stored record for the account, which decides whether the
        // random-password state carries over.
        AccountInfo logRecord = getUcidRecord(account);
        // On this branch the record never stores a real password, only "noPwd" or nothing.
        if (data.getEncryptType() == 1) {
            record.setAccount(account);
            record.setLastLoginTime(System.currentTimeMillis());
            if (logRecord != null && logRecord.isRandomPassword()) {
                record.setRandomPassword(true);
                AccountConfig.randomPassword = true;
                AccountConfig.randomPasswordSalt = logRecord.getSalt();
                if (savePassword) {
                    // "noPwd" is stored in place of a password when an account that saves its
                    // password logs in with a random password or an already encrypted one.
                    record.setPassword("noPwd");
                }
            } else if (savePassword) {
                record.setPassword("noPwd");
            }
        } else if (data.getEncryptType() == 0) {
            // A password is kept only when the account saves it and only when encryption produced
            // a non-empty value.
            if (logRecord == null) {
                record.setAccount(account);
                record.setLastLoginTime(System.currentTimeMillis());
                // 账号密码登录
                if (savePassword && StringUtils.isNotEmpty(encryPwd)) {
                    // 需要保存密码
                    record.setPassword(encryPwd);
                }
            } else {
                if (logRecord.isRandomPassword()) {
                    String salt = logRecord.getSalt();
                    // The stored salt must equal the password for the account to keep its
                    // random-password state. An empty value on either side falls through to the
                    // normal branch.
                    if (StringUtils.isNotEmpty(salt) && StringUtils.isNotEmpty(password) && salt.equals(password)) {
                        record.setAccount(account);
                        record.setLastLoginTime(System.currentTimeMillis());
                        AccountConfig.randomPassword = true;
                        AccountConfig.randomPasswordSalt = salt;
                        record.setRandomPassword(true);
                        if (savePassword) {
                            record.setPassword("noPwd");
                        }
                    } else {
                        record.setAccount(account);
                        record.setLastLoginTime(System.currentTimeMillis());
                        if (savePassword && StringUtils.isNotEmpty(encryPwd)) {
                            record.setPassword(encryPwd);
                        }
                    }
                } else {
                    record.setAccount(account);
                    record.setLastLoginTime(System.currentTimeMillis());
                    if (savePassword && StringUtils.isNotEmpty(encryPwd)) {
                        record.setPassword(encryPwd);
                    }
                }
            }
        } else {
            Logger.error("LoginCtrl", "saveUcidHistory", "登录时传递过来的密码加密类型有误，客户端可能被破解");
            return;
        }
        // Reached on both known encrypt types; an unknown type has already returned above.
        saveUcidRecord(record);
    }

    /**
     * 获得ucid的历史登录记录
     *
     * @param account 账号
     * @return 登录记录，不存在时为null
     */
    private static AccountInfo getUcidRecord(String account) {
        // Returns the newest record for the account, or null when there is none.
        return DbHolder.getUserInfoStore().findLatestByAccount(account);
    }

    /**
     * 保存ucid的历史登录记录
     *
     * @param record 登录记录
     * @return 始终返回真
     */
    public static boolean saveUcidRecord(AccountInfo record) {
        // Sets the stored account type to 0, the same code getHistoryValue uses for ucid records.
        // The ucid-game store is upserted before the account is saved, and true is returned
        // whatever either store does.
        SdkPreference.setUserAccountType(0);
        Logger.debug("LoginCtrl", "saveUcidRecord", "更新ucid登录历史");
        UcidHistoryDao historyDao = DbHolder.getUserInfoStore();
        UcidGameDao ucidGameDao = DbHolder.getUcidGameStore();
        ucidGameDao.upsert();
        historyDao.saveAccount(record);
        return true;
    }

    private static synchronized SdkResponse noopLogin(AccountDetail data) {
        return SdkResponse.ofService("");
    }

    /**
     * 缓存当前用户的sid
     *
     * @param sid
     */
    public synchronized static void setCurrentSid(String sid, int timeout) {
        // A null or empty sid leaves the session untouched. timeout is only passed on to
        // updateSidIfPresent.
        Logger.debug("LoginCtrl", "setCurrentSid", "保存sid");
        if (sid != null && sid.length() > 0) {
            AccountManager mgr = AccountInitializer.getInstance().getAccountSession();
            mgr.setSid(sid);
            mgr.updateSidIfPresent(sid, timeout);
        }
    }

    /**
     * Uses the static postParams instead of apiClient. The method is not synchronized, does not
     * remap code 99 and updates no state.
     */
    public static SdkResponse refreshLogin(String sid) {
        RefreshLoginData data = new RefreshLoginData();
        data.setSid(sid);
        return SdkHttpWorker.postParams("account.refreshLogin", data, SessionState.token);
    }

    /**
     * An unknown type returns "". Type 0 returns the stored password field, which saveUcidHistory
     * fills with an encrypted password or "noPwd". Only type 301 turns a null into "".
     */
    public static String getHistoryValue(String account, int type) {
        String result = "";
        switch (type) {
            case 0: // ucid
                AccountInfo ucidRecord = getUcidRecord(account);
                if (ucidRecord != null) {
                    result = ucidRecord.getPassword();
                }
                break;
            case 1:
                GameUserRecord gameUserRecord = DbHolder.getGameUserHistoryStore().findByAccount(account);
                if (gameUserRecord != null) {
                    result = gameUserRecord.getPassword();
                }
                break;
            case 3:
                TicketRecord ticketRecord = DbHolder.getAccountHistoryStore().findByAccount(account);
                if (ticketRecord != null) {
                    result = ticketRecord.getTicket();
                }
                break;
            case 301:
                result = SdkPreference.getQqLoginTicket();
                if (result == null) {
                    result = "";
                }
                break;
        }
        return result;
    }

    /**
     * After a cancel the field is null, so a second call does nothing.
     */
    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The contains checks mean an account is never added twice or removed when absent.
     */
    private static void updateCaptchaAccount(String account, boolean needCaptcha) {
        if (captchaAccounts == null) {
            captchaAccounts = new HashSet();
        }
        if (needCaptcha) {
            if (!captchaAccounts.contains(account)) {
                captchaAccounts.add(account);
            }
        } else {
            if (captchaAccounts.contains(account)) {
                captchaAccounts.remove(account);
            }
        }
    }

    /**
     * Returns false when no login response has created the set yet, or when account is empty.
     * Otherwise it returns set membership.
     */
    public static boolean isNeedCaptcha(String account) {
        boolean result = false;
        if (captchaAccounts == null) {
            Logger.debug("LoginCtrl", "isNeedCaptcha", "checkCaptchaAccounts is null");
        } else {
            if (StringUtils.isEmpty(account)) {
                Logger.debug("LoginCtrl", "isNeedCaptcha", "account is null");
            } else {
                result = captchaAccounts.contains(account);
            }
        }
        return result;
    }

    /**
     * Captcha and captcha id are sent only when non-empty. The request uses the static postParams,
     * so it does not touch apiClient, and only code 99 is remapped.
     */
    public static SdkResponse sendSmsCode(String mobile, String captcha, String captchaId) {
        MobileCaptchaData data = new MobileCaptchaData();
        data.setMobile(mobile);
        if (StringUtils.isNotEmpty(captcha)) {
            data.setCaptcha(captcha);
        }
        if (StringUtils.isNotEmpty(captchaId)) {
            data.setCaptchaId(captchaId);
        }

        SdkResponse resp = SdkHttpWorker.postParams("account.sendSmsCodeForLogin", data, DeviceInfo.userAgent);
        Logger.info("LoginCtrl", "sendSmsCode", "请求发送短信验证码，手机号：" + mobile + ",响应码：" + resp.getCode());
        if (resp.getCode() == 99) { // 无响应
            resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
        }
        return resp;
    }

    /**
     * 手机号短信验证码登录
     *
     * @param accountDetail 登录信息
     */
    private static synchronized SdkResponse mobileLogin(AccountDetail accountDetail, boolean punitive) {
        // The mobile number travels in the detail's account field. The password and captcha fields
        // are sent along with the SMS code.
        MobileLoginData loginData = new MobileLoginData();
        loginData.setMobile(accountDetail.getAccount());
        loginData.setSmsCode(accountDetail.getSmsCode());
        loginData.setPassword(accountDetail.getPassword());
        loginData.setCaptcha(accountDetail.getCaptcha());
        loginData.setCaptchaId(accountDetail.getCaptchaId());
        loginData.setExtra(MobileLoginData.createSynRegJson(true));
        apiClient = new SdkHttpWorker();
        SdkResponse resp = apiClient.postByService("account.smsCodeLoginForIos", loginData, DeviceInfo.userAgent);
        apiClient = null;
        Logger.info("LoginCtrl", "mobileLogin", "执行mobile登录，手机号：" + accountDetail.getAccount()
                + ",登录结果：" + resp.getCode() + ",登录响应码：" + resp.getCode());
        if (resp.isSuccess()) {
            // 仅当是以登录成功时，才更新相关联的信息
            loginPending = false;
            if (SdkPreference.isForceShowLogin()) {
                SdkPreference.setForceShowLogin(false);
            }
            JSONObject obj = (JSONObject) resp.getData();
            try {
                AccountInitializer.getInstance().getAccountSession();
                // applyLoginResult throws when sid, timeout or serviceTicket is missing. The catch
                // below then logs the response, and neither history entry is saved.
                applyLoginResult(accountDetail, obj);

                String ticket = obj.optString("ticket");
                // The ticket is stored under type 3, the code that dispatchLogin and
                // getHistoryValue use for ticket logins.
                saveAccountHistory(accountDetail.getAccount(), ticket, 3);
                try {
                    // The password is encrypted again here only for the ucid history. An
                    // encryption failure or empty result is printed and swallowed, and the ticket
                    // history saved just above stays.
                    String encryPwd = SecurityKeyManager.encrypt(1, accountDetail.getPassword());
                    if (StringUtils.isNotEmpty(encryPwd)) {
                        saveUcidHistory(accountDetail, encryPwd);
                    } else {
                        throw new Exception("账号或密码错误，请重新输入");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e1) {
                Logger.error("LoginCtrl", "mobileLogin", obj.toString());
            }
        } else {
            if (resp.getCode() == 99) { // 无响应
                resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
            }
        }
        return resp;
    }

    /**
     * Preferences are updated before the database writes. The result is true only when the history
     * insert and the ucid-game upsert both report success.
     */
    private static boolean saveAccountHistory(String account, String ticket, int type) {
        boolean result = false;
        Logger.debug("LoginCtrl", "saveAccountHistory", "更新登录历史");
        SdkPreference.setUserAccountType(type);
        SdkPreference.setLastLoginTicketAccount(account);
        TicketRecord record = new TicketRecord();
        record.setAccount(account);
        record.setTicket(ticket);
        record.setCategory(0);
        record.setLastLoginTime(System.currentTimeMillis());

        AccountHistoryDao historyDao = DbHolder.getAccountHistoryStore();
        UcidGameDao ucidGameDao = DbHolder.getUcidGameStore();

        boolean saved = historyDao.insertOrUpdate(record);
        boolean synced = ucidGameDao.upsert();
        result = saved && synced;
        return result;
    }

    /**
     * On success the history gets the ticket that was sent and the detail's own login type, which
     * is 3 when reached through dispatchLogin.
     */
    private static synchronized SdkResponse ticketLoginAndSave(AccountDetail accountDetail, boolean punitive) {
        AccountTicketData loginData = new AccountTicketData();
        loginData.setAccount(accountDetail.getAccount());
        loginData.setTicket(accountDetail.getTicket());
        loginData.setCaptcha(accountDetail.getCaptcha());
        apiClient = new SdkHttpWorker();
        SdkResponse resp = apiClient.postByService("account.ticketLogin", loginData, DeviceInfo.userAgent);
        apiClient = null;
        Logger.info("LoginCtrl", "ticketLogin", "执行ticket登录，账号：" + accountDetail.getAccount()
                + ",登录结果：" + resp.getCode() + ",登录响应码：" + resp.getCode());
        if (resp.isSuccess()) {
            // 仅当是以登录成功时，才更新相关联的信息
            loginPending = false;
            if (SdkPreference.isForceShowLogin()) {
                SdkPreference.setForceShowLogin(false);
            }
            JSONObject obj = (JSONObject) resp.getData();
            try {
                AccountInitializer.getInstance().getAccountSession();
                applyLoginResult(accountDetail, obj);

                // 仅保存登录的类型、账号以及ticket
                saveAccountHistory(accountDetail.getAccount(), accountDetail.getTicket(), accountDetail.getLoginType());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            if (resp.getCode() == 140) {
                // Code 140 writes an empty ticket for the account under type 3.
                saveAccountHistory(accountDetail.getAccount(), "", 3);
            } else if (resp.getCode() == 99) { // 无响应
                resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
            }
        }
        return resp;
    }

    /**
     * Posts the token and ticket. On success the preferences take the type 301, the token, the
     * returned ticket and the nickname.
     */
    private static synchronized SdkResponse qqLogin(AccountDetail accountDetail, boolean punitive) {
        TokenTicketData loginData = new TokenTicketData();
        loginData.setToken(accountDetail.getToken());
        loginData.setTicket(accountDetail.getTicket());

        apiClient = new SdkHttpWorker();
        SdkResponse resp = apiClient.postByService("account.qqLogin", loginData, DeviceInfo.userAgent);
        apiClient = null;
        Logger.debug("LoginCtrl", "qqLogin", "执行qq号登录，登录结果："
                + resp.getCode() + ",登录响应码：" + resp.getCode());
        if (resp.isSuccess()) {
            // 仅当是以登录成功时，才更新相关联的信息
            loginPending = false;
            if (SdkPreference.isForceShowLogin()) {
                SdkPreference.setForceShowLogin(false);
            }
            JSONObject obj = (JSONObject) resp.getData();
            try {
                SdkPreference.setUserAccountType(301);
                SdkPreference.setQqAccessToken(accountDetail.getToken());
                SdkPreference.setQqLoginTicket(obj.optString("ticket"));
                SdkPreference.setQqLoginNickName(obj.optString("nickName"));
                String ucid = String.valueOf(obj.optInt("ucid"));
                // The ucid from the response replaces the account before applyLoginResult, so the
                // last login account and userId become the ucid string. A missing ucid gives "0".
                accountDetail.setAccount(ucid);
                applyLoginResult(accountDetail, obj);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            // Codes 10, 139 and 140 clear the stored ticket, so getHistoryValue(account, 301) then
            // returns "". Code 99 is handled separately below.
            if (resp.getCode() == 10
                    || resp.getCode() == 139
                    || resp.getCode() == 140) {
                SdkPreference.setQqLoginTicket("");
            }
            if (resp.getCode() == 99) { // 无响应
                resp = SdkResponse.ofCode(-5, "网络没有响应，请稍后再试");
            }
        }
        return resp;
    }

    /**
     * Shared success handler for the mobile, ticket and QQ paths. Unlike ucLogin's inline version,
     * a missing ucid reads as 0, while serviceTicket is required and throws when absent. The
     * session fields set before the sid read stay changed even when a later read throws.
     */
    private static void applyLoginResult(AccountDetail accountDetail, JSONObject obj) throws JSONException {
        AccountManager mgr = AccountInitializer.getInstance().getAccountSession();
        int ucid = obj.optInt("ucid");
        mgr.setLastUcid(ucid);
        mgr.setLastLoginAccount(accountDetail.getAccount());
        AccountConfig.userName = "九游游戏中心";
        mgr.setUserName(obj.optString("nickName"));
        mgr.setLastLoginType(accountDetail.getLoginType());

        setCurrentSid(obj.getString("sid"), obj.getInt("timeout"));
        AccountInitializer.getInstance().getAccountSession().setServiceTicket(obj.getString("serviceTicket"));
        // 保存登录帐号的数据
        AccountConfig.currentAccount = accountDetail;
        AccountConfig.userId = accountDetail.getAccount();
        AccountConfig.debugMode = false;
        AccountConfig.pendingLogout = false;
        // Uses the same user-switch rule as ucLogin, so both paths share lastUcid.
        if (AccountConfig.lastUcid != ucid && AccountConfig.lastUcid > 0) {
            // 切换了用户
            AccountConfig.userSwitched = true;
        } else {
            AccountConfig.userSwitched = false;
        }
        AccountConfig.lastUcid = ucid;

        // Runs only after every read above succeeded, and after setLastLoginType has stored the
        // new login type.
        AccountComponent.getInstance().cacheLastLoginType();
    }
}
