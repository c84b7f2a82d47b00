/*
 * Wraps two private SharedPreferences files behind static getters and setters: one holds session
 * and login state, MD5 values, a verify code and token data, the other holds per-account login
 * counts. Both are opened lazily by initPrefs once UiHelper supplies a context. Getters fall back
 * to defaults or null when no context exists yet, and each setter commits immediately.
 * getAccountByType and getLoginCount combine the stored account type with the stored names, and
 * clearLoginState resets the login fields in one commit.
 */
package cn.selnemex.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.sysinfo.DisplayUtil;
import cn.selnemex.account.sysinfo.StringUtils;

/**
 * 该类完成SDK相关的sharedPreference的存取 <br>
 * 涉及到的SDK需要持久化的属性记录在本文件 <br>
 * 
 */
public class SdkPreference {
    /**
     * Both preference handles stay null until initPrefs runs with a non-null context, then are
     * reused by every later call.
     */
    private static SharedPreferences prefs = null;
    // 按账号记录登录次数的sharedPreference
    private static SharedPreferences randomPrefs = null;

    /**
     * Synchronized and guarded by null checks, so each handle is assigned once; a null context
     * leaves both unset and the next caller tries again.
     */
    private static synchronized void initPrefs() {
        if (prefs == null && UiHelper.getContext() != null) {
            prefs = UiHelper.getContext().getSharedPreferences(
                    "cn.uc.gamesdk.pref",
                    Context.MODE_PRIVATE);
        }
        if (randomPrefs == null && UiHelper.getContext() != null) {
            randomPrefs = UiHelper.getContext().getSharedPreferences(
                    "cn.uc.gamesdk.random.pref",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * 返回登录次数
     * 
     * @return int
     */
    public static int getLoginCount() {
        if (randomPrefs == null) {
            initPrefs();
        }
        // Without a context the count is 0, and so is any account type other than 0; counts are
        // kept only for that type, keyed by the last platform account name.
        if (randomPrefs == null)
            return 0;
        // 判断是否 帐号类型登录
        if (getUserAccountType() != 0) {
            return 0;
        }
        String uid = getLastLoginPlatformAccount();
        // Example: type 0 with last platform account "u1" stored as 3 gives 3; an unseen uid gives
        // 0.
        return randomPrefs.getInt(uid, 0);
    }

    /**
     * 增加登录次数
     */
    public static synchronized void incrementLoginCount() {
        if (randomPrefs == null) {
            initPrefs();
        }
        // For account type 0 the key is the last platform account; for other types it stays "",
        // and since getLoginCount then returns 0, the value written under "" is always 1.
        String uid = "";
        if (getUserAccountType() == 0) {
            uid = getLastLoginPlatformAccount();
        }
        int count = getLoginCount() + 1;
        Editor editor = randomPrefs.edit();
        editor.putInt(uid, count);
        // commit writes synchronously, so a getLoginCount right after sees the new count.
        editor.commit();
    }

    /**
     * 判断SID是否合法
     * 
     * @return boolean
     */
    public static boolean isSessionIdValid() {
        // Validity is whatever StringUtils.isNotEmpty says of the stored value; clearLoginState
        // stores "" rather than removing the key.
        return StringUtils.isNotEmpty(getSessionId());
    }

    /**
     * 保存sessionId
     * 
     * @param sessionId
     *            参数
     */
    public static synchronized void setSessionId(String sessionId) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.si", sessionId);
        editor.commit();
    }

    /**
     * 获取sessionId
     * 
     * @return sessionId
     */
    public static String getSessionId() {
        String sessionId = null;
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            // null means no session id has been saved or no context was available.
            sessionId = prefs.getString("cn.uc.gamesdk.si",
                    null);
        }
        return sessionId;
    }

    /**
     * 标记用户账号类型
     * 
     * @param type
     *            参数
     */
    public static synchronized void setUserAccountType(int type) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        // The type chosen here decides what getLoginCount counts and which name getAccountByType
        // returns.
        editor.putInt("cn.uc.gamesdk.useraccounttype", type);
        editor.commit();
    }

    /**
     * 获取用户账号类型
     * 
     * @return int
     */
    public static int getUserAccountType() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            // Defaults to 0, the type getAccountByType maps to the last platform account, so an
            // unset type reads as that type.
            return prefs.getInt("cn.uc.gamesdk.useraccounttype",
                    0);
        } else {
            return 0;
        }
    }

    public static String getOrientation() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            // When the key is absent the value follows DisplayUtil.isPortrait, "P" or "L"; without
            // a context the answer is "P" regardless of orientation.
            return prefs.getString("cn.uc.gamesdk.orient",
                    DisplayUtil.isPortrait() ? "P" : "L");
        } else {
            return "P";
        }
    }

    /**
     * 记录打包配置文件的md5值
     * 
     * @param md5
     *            需要存放的md5字符串
     */
    public static synchronized void setPackFileMd5(String md5) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putString(
                "cn.uc.gamesdk.setting.packfile.md5", md5);
        editor.commit();
    }

    /**
     * 取得打包配置文件的md5值
     * 
     * @return String
     */
    public static String getPackFileMd5() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            // null when nothing was saved, which PackParamIni.isPackFileChanged treats as a
            // change.
            return prefs
                    .getString(
                            "cn.uc.gamesdk.setting.packfile.md5",
                            null);
        }
        return null;
    }

    public static synchronized void setLastLoginPlatformAccount(String uid) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.lastLoginUCAccount",
                uid);
        editor.commit();
    }

    public static String getLastLoginPlatformAccount() {
        if (prefs == null) {
            initPrefs();
        }
        String result = null;
        if (prefs != null) {
            // An absent key yields "", while a missing context yields null, so callers may see
            // either.
            result = prefs.getString(
                    "cn.uc.gamesdk.lastLoginUCAccount", "");
        }
        return result;
    }

    /**
     * 取得最后登录的游戏账号用户名
     * 
     * @return String
     */
    public static String getLastLoginGameAccount() {
        if (prefs == null) {
            initPrefs();
        }
        // clearLoginState resets this name to ""; an absent key gives "" and a missing context
        // gives null.
        if (prefs != null) {
            return prefs.getString(
                    "cn.uc.gamesdk.lastLoginGameAccount", "");
        }
        return null;
    }

    /**
     * 静默登录本地保存的用户名
     * 
     * @param uid
     *            参数
     */
    public static synchronized void setLastLoginTicketAccount(String uid) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.lastLoginTicketAccount",
                uid);
        editor.commit();
    }

    /**
     * 获取静默登录本地保存的用户名
     * 
     * @return String
     */
    public static String getLastLoginTicketAccount() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            return prefs.getString(
                    "cn.uc.gamesdk.lastLoginTicketAccount", "");
        }
        return null;
    }

    /**
     * 保存静默登录的自动登录开关
     * 
     * @param autoLoginState
     *            参数
     */
    public static synchronized void setAutoLoginState(boolean autoLoginState) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putBoolean("cn.uc.gamesdk.autoLoginState", autoLoginState);
        editor.commit();
    }

    /**
     * Maps an account type to its stored identifier: 0 the last platform account, 1 the last game
     * account, 3 the last ticket account, 301 getQqAccessToken; any other type, such as 2, leaves
     * the initial "".
     */
    public static String getAccountByType(int type) {
        String account = "";
        switch (type) {
        case 0: {
            account = SdkPreference.getLastLoginPlatformAccount();
            break;
        }
        case 1: {
            account = SdkPreference.getLastLoginGameAccount();
            break;
        }
        case 3: {
            account = SdkPreference.getLastLoginTicketAccount();
            break;
        }
        case 301:{
        	account = SdkPreference.getQqAccessToken();
        	break;
        }
        }
        return account;
    }

    public static boolean isAutoLoginState() {
        if (prefs == null) {
            initPrefs();
        }
        // Auto login defaults to true both when unset and when no context exists, matching the
        // value clearLoginState writes.
        boolean autoLoginState = true;
        if (prefs != null) {
            autoLoginState = prefs.getBoolean(
                    "cn.uc.gamesdk.autoLoginState", true);
        }
        Logger.debug("SdkPreference", "getAutoLoginState", "autoLoginState = "
                + autoLoginState);

        return autoLoginState;
    }
    
    /**
     * 保存强制显示登录的开关
     * 
     * @param forceShowLogin
     *            参数
     */
    public static synchronized void setForceShowLogin(boolean forceShowLogin) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putBoolean("cn.uc.gamesdk.forceShowLogin", forceShowLogin);
        editor.commit();
    }
    
    public static boolean isForceShowLogin() {
        if (prefs == null) {
            initPrefs();
        }
        // Defaults to false when unset or without a context, which is also what clearLoginState
        // writes.
        boolean forceShowLogin = false;
        if (prefs != null) {
            forceShowLogin = prefs.getBoolean(
                    "cn.uc.gamesdk.forceShowLogin", false);
        }
        Logger.debug("SdkPreference", "getForceShowLogin", "forcingEnterLogin = "
                + forceShowLogin);

        return forceShowLogin;
    }

    /**
     * Stores the MD5 of a system configuration file; getSystemConfigFileMd5 returns null until one
     * is set.
     */
    public static synchronized void setSystemConfigFileMd5(final String md5) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.systemConfigFile.md5", md5);
        editor.commit();
    }

    public static String getSystemConfigFileMd5() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            return prefs
                    .getString(
                            "cn.uc.gamesdk.systemConfigFile.md5",
                            null);
        }
        return null;
    }

    /**
     * 保存验证码
     */
    public static synchronized void setVerifyCode(final String verifyCode) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        editor.putString("cn.uc.gamesdk.verifyCode", verifyCode);
        editor.commit();
    }
    /**
     * 获取验证码
     */
    public static String getVerifyCode() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            // An absent key gives ""; null is returned only without a context.
            return prefs
                    .getString(
                    		"cn.uc.gamesdk.verifyCode","");
        }
        return null;
    }
    /**
     * 清除登录状态
     */
    public static void clearLoginState() {
        // Resets the session id, the account type and the three last-login names to empty or 0,
        // and restores both login switches to their defaults in a single commit. The MD5 values,
        // verify code, token values and the per-account counts in randomPrefs are left as they
        // are.
        if (prefs == null) {
            initPrefs();
        }
        // If no context is available nothing is cleared and no error is raised.
        if (prefs != null) {
            Editor editor = prefs.edit();

            // Values are overwritten with "" rather than removed, so getSessionId afterwards
            // returns "" instead of null.
            editor.putString("cn.uc.gamesdk.si", "");
            editor.putInt("cn.uc.gamesdk.useraccounttype",
                    0);
            editor.putString("cn.uc.gamesdk.lastLoginUCAccount","");
            editor.putString("cn.uc.gamesdk.lastLoginGameAccount",
                    "");
            editor.putString("cn.uc.gamesdk.lastLoginTicketAccount",
                    "");
            editor.putBoolean("cn.uc.gamesdk.autoLoginState", true);
            editor.putBoolean("cn.uc.gamesdk.forceShowLogin", false);
            editor.commit();
        }

    }
    /**
     * 保存QQaccessToken
     */
    public static synchronized void setQqAccessToken(final String qqAccessToken) {
        if (prefs == null) {
            initPrefs();
        }
        Editor editor = prefs.edit();
        // getAccountByType(301) reads this value back.
        editor.putString("cn.uc.gamesdk.qqAccessToken", qqAccessToken);
        editor.commit();
    }

    /**
     * 获取QQaccessToken
     */
    public static String getQqAccessToken() {
        if (prefs == null) {
            initPrefs();
        }
        if (prefs != null) {
            return prefs
                    .getString(
                    		"cn.uc.gamesdk.qqAccessToken","");
        }
        return null;
    }
    /**
     * 保存QQ登录票据
     */
    public static synchronized void setQqLoginTicket(final String qqLoginTicket) {
    	if (prefs == null) {
    		initPrefs();
    	}
    	Editor editor = prefs.edit();
    	// Read back by getQqLoginTicket, which gives "" when unset.
    	editor.putString("cn.uc.gamesdk.qqLoginTicket", qqLoginTicket);
    	editor.commit();
    }
    
    /**
     * 获取QQ登录票据
     */
    public static String getQqLoginTicket() {
    	if (prefs == null) {
    		initPrefs();
    	}
    	if (prefs != null) {
            return prefs
                    .getString(
                    		"cn.uc.gamesdk.qqLoginTicket","");
        }
    	return null;
    }
    /**
     * 保存QQ昵称
     */
    public static synchronized void setQqLoginNickName(final String qqLoginNickName) {
    	if (prefs == null) {
    		initPrefs();
    	}
    	Editor editor = prefs.edit();
    	// Only written here; getAccountByType and clearLoginState do not touch it.
    	editor.putString("cn.uc.gamesdk.qqLoginNickName", qqLoginNickName);
    	editor.commit();
    }
}
