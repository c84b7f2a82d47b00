package cn.selnemex.account.session;

import android.content.Context;

import cn.selnemex.framework.SelnemexClientApplication;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide account state in plain static fields; only serviceHosts is a concurrent map, and
 * the other fields have no synchronization.
 */
public class AccountConfig {
    
    /**
     * Read once at class initialization, so the application instance must already exist by then.
     */
    public static Context appContext = SelnemexClientApplication.getInstance();
    
    
    public static boolean logEnabled = false;
    
    public static String userName = "";
    public static String userId = "";
    public static boolean randomPassword = false;

    /** 随机密码账号的盐值 */
    public static String randomPasswordSalt = "";
    /** 当前账号信息 */
    public static AccountDetail currentAccount = null;
    /**  注销任务标识 */
    public static boolean pendingLogout = false;
    
    /** 账号系统内部标识，登录任务是否已经在进行 */
    public static boolean loginInProgress = false;
    /** 账号系统内部标识，绑定手机任务是否已经在进行 */
    public static boolean bindingPhone = false;
    /** 账号系统内部标识：登录界面预填的账号 */
    public static String prefillAccount = "";
    /** 缓存 */
    public static ConcurrentHashMap serviceHosts = new ConcurrentHashMap<>();
    
    /** 调试标识 */
    public static boolean debugMode = false;
    
    /** 上次登录的ucid */
    public static int lastUcid = 0;
    /** 是否切换了用户 */
    public static boolean userSwitched = false;
}
