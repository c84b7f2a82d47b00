/*
 * Fetches the system configuration from the server and applies it, with a local file as fallback.
 * requestSystemConfig posts the config.systemConfig service. On success, parseSystemConfig queues
 * the raw data for writing and then setSystemConfig applies it: the client section feeds
 * ClientConfig, the security key, FeatureSwitch and the operator config, and a session id is kept
 * if none is valid yet. loadSystemConfig applies the saved file instead, or the bundled asset when
 * that file is missing or its MD5 differs from the stored one. waitSystemConfigResult lets callers
 * block until a session id exists, requesting the config itself when needed.
 */
package cn.selnemex.account.control;

import android.text.TextUtils;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.ClientConfig;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.model.SessionState;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkHttpWorker;
import cn.selnemex.account.request.ServerUrl;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.request.data.SystemConfigData;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountEvent;
import cn.selnemex.account.storage.PackParamIni;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.security.Md5Util;
import cn.selnemex.account.security.SecurityKeyManager;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载系统配置服务类
 */
public class SystemConfigCtrl {

    // 系统配置文件存放路径
    final static String systemConfigPath = AccountConfig.appContext.getFilesDir().getAbsolutePath()
            + File.separator + "uc_systemConfig.json";

    /**
     * Bundled fallback, read when the saved file is missing or fails the MD5 check.
     */
    private final static String assetConfigPath = "ucgamesdk" + File.separator +
            "config" + File.separator + "uc_systemConfig.json";


    //1-loading   2-loaded
    private static int loadState = 0;
    /**
     * Monitor for threads waiting on a request; replaced with a new object each time a caller
     * starts waiting.
     */
    private static Object waitLock = new Object();
    private static AccountEvent callback = null;


    /**
     * Runs the network call while holding the class lock. loadState is 1 during the call and 2
     * after it returns or throws, whether or not it succeeded.
     */
    public static synchronized void requestSystemConfig() {

        loadState = 1;
        try {
        SystemConfigData systemConfigData = new SystemConfigData();
        systemConfigData.setDebug(AccountConfig.logEnabled);
        //包参数 md5 是否变化
        boolean isFileChanged = PackParamIni.isPackFileChanged(UiHelper.getContext());
        //是否强制更新本地配置文件
        SdkResponse response = SdkHttpWorker.postRequest(ServerUrl.getBaseUrl(), "config.systemConfig",
                systemConfigData, isFileChanged, SessionState.token);

        // The pack MD5 is recorded only on success and only when a change was detected, so a
        // failed request leaves the previous MD5 in place for the next check.
        if (response.isSuccess()) {
            if (isFileChanged) {
                //记录当前包参数 md5
                PackParamIni.savePackFileMd5();
            }
            parseSystemConfig(response);
        }
        } finally {
        loadState = 2;
        }
    }

    /**
     * Data that is null or not a JSONObject is only logged. The save is queued before the data is
     * applied, so it is queued even when applying later fails.
     */
    private static void parseSystemConfig(SdkResponse response) {
        try {
            JSONObject data = (JSONObject) response.getData();
            if (data == null) {
                throw new Exception();
            } else {
                //保存远程配置文件(只保存远程原始数据)
                postSystemConfig(data);
                //缓存系统配置
                setSystemConfig(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SystemConfigCtrl", "parseSystemConfig", "\u6570\u636e\u89e3\u6790\u9519\u8bef");
        }
    }

    /**
     * Accepts either a whole response, with settings nested under clientConfig, or a bare client
     * section. Any exception in the parse chain is logged and also skips saveSi, so a malformed
     * switch list means no session id is stored from this data.
     */
    private static void setSystemConfig(JSONObject data) {
        try {
            if (data == null) {
                Logger.error("SystemConfigCtrl", "setSystemConfig", "systemConfig \u8fd4\u56de\u7684data\u4e3anull");
            } else {

                // If clientConfig exists but is not an object, optJSONObject yields null and
                // ClientConfig.setConfig throws, which ends this method in the catch.
                JSONObject clientConfig = data.has("clientConfig") ? data.optJSONObject("clientConfig") : data;
                parseClientConfig(clientConfig);

                saveSi(data);
            }
        } catch (Exception e) {
            Logger.error("SystemConfigCtrl", "setSystemConfig", data.toString());
        }
    }

    /**
     * The steps run in a fixed order: ClientConfig first, then the key, switches, phone settings
     * and operator config. An exception in one step skips all the later ones.
     */
    private static void parseClientConfig(JSONObject data) throws JSONException {
        //缓存client配置
        ClientConfig.setConfig(data);

        //加载加密密钥
        if (data.has("securityKey")) {
            // A non-empty key is saved and then loaded. An empty key is only logged, while a
            // missing key is logged and fetched through fetchSecurityKey.
            String secretKey = data.optString("securityKey", "");
            if (!TextUtils.isEmpty(secretKey)) {
                //客户端通过配置下发的key值加载key
                SecurityKeyManager.saveKey(secretKey);
                SecurityKeyManager.loadKey();
            } else {
                Logger.error("SystemConfigCtrl", "parseClientConfig", "\u5bc6\u94a5\u672a\u4e0b\u53d1");
            }
        } else {
            Logger.error("SystemConfigCtrl", "parseClientConfig", "\u5bc6\u94a5\u672a\u4e0b\u53d1");
            SecurityKeyManager.fetchSecurityKey();
        }

        //保存功能开关
        parseSwitchConfig(data);

        //手机号登录配置
        parsePhoneLoginConfig(data);

        //是否禁用应用内一键登录
        parseDisablePhoneLogin(data);

        //解析运营商切换配置
        parseOperatorConfig(data);
    }

    /**
     * Each array element must be an object of name-to-number pairs, such as {"login":1,"pay":2}:
     * login is switched on, and pay is switched off and logged. Non-numeric values read as 0 and
     * switch off, empty keys are skipped, and a non-object element throws and stops parsing.
     */
    private static void parseSwitchConfig(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("switch")) {
            JSONArray jsonArray = clientConfig.getJSONArray("switch");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                Iterator it = item.keys();
                while (it.hasNext()) {
                    // 获得key
                    String key = (String) it.next();
                    if (StringUtils.isEmpty(key)) {
                        continue;
                    }
                    //获取value，根据value值进行判断。1为开,0为关,其他值视为关闭并记录错误
                    int value = item.optInt(key, 0);
                    if (value == 0 || value == 1) {
                        FeatureSwitch.setSwitch(key, value != 0);
                    } else {
                        FeatureSwitch.setSwitch(key, false);
                        Logger.error("SystemConfigCtrl", "parseSwitchConfig", key + " = " + value);
                    }
                }
            }
        }
    }
    
    


    private static void parsePhoneLoginConfig(JSONObject clientConfig) {
        Logger.debug("SystemConfigCtrl", "parsePhoneLoginConfig", "");
        if (clientConfig.has("phoneLoginConfig")) {
            JSONObject phoneLoginConfig = clientConfig.optJSONObject("phoneLoginConfig");
            if (phoneLoginConfig != null) {

            }
        }
    }

    private static void parseDisablePhoneLogin(JSONObject clientConfig) {
        Logger.debug("SystemConfigCtrl", "parseDisablePhoneLogin", "");
        if (clientConfig.has("phoneLoginSwitch")) {
        }
    }

    /**
     * A non-empty operatorConfig array replaces both the shared field and the file. An empty,
     * non-array or missing entry loads the saved file or asset instead, and the field becomes null
     * if that read fails.
     */
    private static void parseOperatorConfig(JSONObject clientConfig) {
        if (clientConfig.has("operatorConfig")) {
            ConfigFileStore.operatorConfig = clientConfig.optJSONArray("operatorConfig");
            if (null != ConfigFileStore.operatorConfig && ConfigFileStore.operatorConfig.length() > 0) {
                //operatorConfig 不为空覆盖文本
                ConfigFileStore.writeLocalConfig(clientConfig.optJSONArray("operatorConfig"));
            } else {
                // operatorConfig 为空，使用本地的文件
                ConfigFileStore.operatorConfig = ConfigFileStore.readLocalConfig();
            }
        } else {
            ConfigFileStore.operatorConfig = ConfigFileStore.readLocalConfig();
        }
    }




    /**
     * Keeps an existing valid session id; a new one is stored only when none is valid and the si
     * value is non-empty.
     */
    private static void saveSi(JSONObject systemConfig) {
        if (!SdkPreference.isSessionIdValid()) {
            String si = systemConfig.optString("si", "");
            if (StringUtils.isNotEmpty(si)) {
                SdkPreference.setSessionId(si);
            }
        }
    }

    /**
     * Runs under the class lock, the same lock requestSystemConfig holds, so callers are
     * serialised with any request. Returns true at once if a session id is already valid.
     * Otherwise it either makes a request, or waits for one in progress and requests again if that
     * left no id, then reports whether a valid id now exists.
     */
    public static boolean waitSystemConfigResult() {
        boolean isExistSi;
        synchronized (SystemConfigCtrl.class) {
            if (SdkPreference.isSessionIdValid()) {//si有效，则无需请求SystemConfig
                isExistSi = true;
            } else {
                Logger.debug("SystemConfigCtrl", "waitSystemConfigResult", "\u5c1a\u672a\u83b7\u5f97si");
                //判断是否正在获取SystemConfig
                if (isRequesting()) {
                    try {
                        Logger.debug("SystemConfigCtrl", "waitSystemConfigResult", "SystemConfig \u8bf7\u6c42\u6b63\u5728\u8fdb\u884c\u4e2d");
                        waitLock = new Object();
                        callback = new SystemConfigCallback();
                        synchronized (waitLock) {
                            if (isRequesting())
                                waitLock.wait();//等待SystemConfig返回结果
                        }
                        //等待结束后再次判断si是否有效，无效则重新请求
                        if (!SdkPreference.isSessionIdValid()) {
                            Logger.warn("SystemConfigCtrl", "waitSystemConfigResult", "\u6ca1\u6709\u62ff\u5230 si \u5219\u91cd\u8bd5\uff0c\u89e3\u51b3\u7b2c\u4e00\u6b21\u8bf7\u6c42\u5931\u8d25\u518d\u91cd\u8bd5\u4e00\u6b21\u7684\u95ee\u9898");
                            requestSystemConfig();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("SystemConfigCtrl", "waitSystemConfigResult", e.getMessage());
                    }

                } else {
                    Logger.debug("SystemConfigCtrl", "waitSystemConfigResult", "\u6ca1\u6709\u6b63\u5728\u8fdb\u884c\u7684 SystemConfig \u8bf7\u6c42");
                    // 尚未获得si 并且没有请求再次请求一次
                    requestSystemConfig();
                }

                isExistSi = SdkPreference.isSessionIdValid();
                Logger.debug("SystemConfigCtrl", "waitSystemConfigResult", "\u5df2\u5b8c\u6210 SystemConfig \u8bf7\u6c42, isExistSi=" + isExistSi);
            }
        }
        return isExistSi;
    }


    /**
     * True only while requestSystemConfig is running.
     */
    private static boolean isRequesting() {
        return loadState == 1;
    }


    /**
     * Null is ignored; otherwise the write is queued as a JsonFileWriter task.
     */
    public static void postSystemConfig(JSONObject value) {
        if (null != value) {
            TaskScheduler.execute(new JsonFileWriter(value));
        }
    }

    /**
     * Applies the locally stored config without a network call; when nothing readable is found,
     * bindingPhone is turned off.
     */
    public static void loadSystemConfig() {
        JSONObject configJson = readLocalFile();
        if (configJson != null) {
            setSystemConfig(configJson);
        } else {
            AccountConfig.bindingPhone = false;
        }
    }

    /**
     * Returns null when the stream cannot be opened, read, or parsed as UTF-8 JSON.
     */
    private static JSONObject readLocalFile() {
        JSONObject result = null;
        InputStream is = null;
        try {
            // A missing saved file, or one whose MD5 no longer matches the stored value, falls
            // back to the bundled asset.
            if (isFileModified()) {
                is = UiHelper.openAsset(assetConfigPath);
            } else {
                is = new FileInputStream(new File(systemConfigPath));
            }

            if (is != null) {
                byte[] buf = new byte[is.available()];
                new java.io.DataInputStream(is).readFully(buf);
                result = new JSONObject(new String(buf, "utf-8"));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.warn("SystemConfigCtrl", "readLocalFile", "\u5173\u95ed\u6587\u4ef6\u6d41\u65f6\u51fa\u73b0\u5f02\u5e38");
                }
            }
        }

        return result;
    }

    /**
     * 检测远程配置文件是否已经改动
     *
     * @return true已改动  false未改动
     */
    private static boolean isFileModified() {
        FileInputStream inStream = null;
        // Starts true, so a missing file, or one that cannot be opened, counts as modified. Only
        // an existing file whose MD5 equals the value stored in SdkPreference returns false.
        boolean isChange = true;
        try {
            File configFile = new File(systemConfigPath);
            if (configFile.exists()) {
                inStream = new FileInputStream(configFile);
                isChange = !StringUtils.isEqual(Md5Util.md5OfStream(inStream), SdkPreference.getSystemConfigFileMd5());
            }
        } catch (FileNotFoundException e) {
            Logger.debug("SystemConfigCtrl", "isFileModified", systemConfigPath + "\u6587\u4ef6\u4e0d\u5b58\u5728");
        } finally {
            AppLog.closeQuietly(inStream);
        }
        return isChange;
    }
}
