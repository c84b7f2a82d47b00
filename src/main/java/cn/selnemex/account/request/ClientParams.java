/*
 * Assembles the "client" block sent with every account request. init captures the session key, OS
 * version, platform name and app version name. buildExtra packs device identifiers, screen size,
 * network name and orientation into a pipe-separated string. toJsonObject and toString emit all
 * six values under short keys. RequestParams keeps one shared instance, calls init for each
 * request and calls updateExtra just before serialising, so the extra string reflects device state
 * at send time.
 */
package cn.selnemex.account.request;

import android.content.Context;

import cn.selnemex.account.callback.AccountUtils;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.DeviceInfo;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.storage.PackParamIni;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.DeviceIdProvider;
import cn.selnemex.account.sysinfo.DisplayUtil;
import cn.selnemex.account.sysinfo.AppVersion;
import cn.selnemex.account.dns.APNUtil;
import cn.selnemex.account.session.AccountConfig;

import java.util.Map;

import org.json.JSONObject;

public class ClientParams {

    private String extra; // 扩展参数
    private String os; // 操作系统类型
    private String version; // 客户端版本
    private String sessionInfo;
    private String from;
    private String appId;

    public ClientParams(String appId) {
        init(appId);
    }

    /**
     * Re-reads the session key and versions on every call, so a reused instance picks up a session
     * that changed since the last request.
     */
    public void init(String appId) {

        this.sessionInfo = AccountUtils.getSessionKey();
        this.from = DeviceInfo.osVersion;
        this.os = "android";
        // The version name is looked up through AccountConfig.appContext, so that context has to
        // be in place before the first request.
        this.version = AppVersion.getVersionName(AccountConfig.appContext);
        this.appId = "226";

    }

    @Override
    public String toString() {
        // Writes every key even when its field is null, substituting an empty string, so the
        // server always receives ex, fr, os, si, ve and appId.
        JSONObject json = new JSONObject();

        try {
            if (extra != null) {
                json.put("ex", extra);
            } else {
                json.put("ex", "");
            }
            if (from != null) {
                json.put("fr", from);
            } else {
                json.put("fr", "");
            }
            if (os != null) {
                json.put("os", os);
            } else {
                json.put("os", "");
            }
            if (sessionInfo != null) {
                json.put("si", sessionInfo);
            } else {
                json.put("si", "");
            }
            if (version != null) {
                json.put("ve", version);
            } else {
                json.put("ve", "");
            }
            if (appId != null) {
                json.put("appId", appId);
            } else {
                json.put("appId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the error is logged, and whichever keys were already written are still
            // returned.
            Logger.error("ClientParams", "toString", e.getMessage());
        }

        return json.toString();
    }

    /**
     * Always true, so RequestParams never replaces the shared instance and always takes its init
     * branch.
     */
    public boolean isValid() {
        return true;
    }

    public JSONObject toJsonObject() {
        // Uses the same keys and empty-string fallback as toString, but returns the object so
        // RequestParams can nest it directly without re-parsing.
        JSONObject json = new JSONObject();

        try {
            if (extra != null) {
                json.put("ex", extra);
            } else {
                json.put("ex", "");
            }
            if (from != null) {
                json.put("fr", from);
            } else {
                json.put("fr", "");
            }
            if (os != null) {
                json.put("os", os);
            } else {
                json.put("os", "");
            }
            if (sessionInfo != null) {
                json.put("si", sessionInfo);
            } else {
                json.put("si", "");
            }
            if (version != null) {
                json.put("ve", version);
            } else {
                json.put("ve", "");
            }
            if (appId != null) {
                json.put("appId", appId);
            } else {
                json.put("appId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warnWithCause("ClientParams", "toJsonObject", "", e);
        }

        return json;
    }

    /**
     * 重新生成extra
     */
    public void updateExtra(boolean withExtra) {
        // If building fails, the previous extra value stays in place. The next serialisation then
        // sends the last string that was built successfully, or an empty ex if none ever was.
        try {
            extra = buildExtra(withExtra);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ClientParams", "genExParas", "生成扩展参数异常 "
                    + e.getMessage());
        }
    }

    /**
     * Produces a string shaped like
     * "imei:I|imsi:S|model:M|net:N|mobi:B|resX:W|resY:H|mac:A|orient:O|uuid:U". Any identifier
     * returned as null is concatenated as the text "null".
     */
    public static String buildExtra(boolean withExtra) {

        final Context context = UiHelper.getContext();

        String imei = DeviceIdProvider.getImei(context);
        String imsi = DeviceIdProvider.getImsi(context);
        String mobi = DeviceIdProvider.getMobileInfo(context);
        String mac = DeviceIdProvider.getMacAddress(context);

        // {net} and {orient} are placeholders that get filled once the template is complete.
        final String result = "imei:"
                + imei
                + "|imsi:"
                + imsi
                + "|model:"
                + DeviceInfo.deviceModel
                + "|net:"
                + "{net}"
                + "|mobi:"
                + mobi
                + "|resX:"
                + DisplayUtil.getScreenWidth()
                + "|resY:"
                + DisplayUtil.getScreenHeight()
                + "|mac:"
                + mac
                + "|orient:"
                + "{orient}"
                + "|uuid:"
                + AccountUtils.getDeviceId();

        String netType = APNUtil.getApnName(context);
        String orient = SdkPreference.getOrientation();

        netType = (netType == null ? "" : netType);
        // A null network name or orientation becomes an empty string, so for example "|net:" is
        // sent with nothing after the colon.
        orient = (orient == null ? "" : orient);

        // String.replace swaps every occurrence of each placeholder literally, with no
        // regular-expression handling.
        String finalExParams = result.replace("{net}", netType).replace("{orient}", orient);

        //拼上以ex_为前缀的参数
		StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(finalExParams);

        // Without withExtra, only the fixed device fields are returned.
        if(!withExtra) {
            return stringBuffer.toString();
        }

		String packParamPrefix = "ex_";
		// Each entry returned for the "ex_" prefix is appended in the map's iteration order; an
		// entry (k, v) adds "|k:v".
		Map<String, String> packParamMap = PackParamIni.getPackParamsWithKeyPrefix(packParamPrefix);

		for (Map.Entry<String, String> entry : packParamMap.entrySet()) {
			stringBuffer.append("|" + entry.getKey() + ":").append(entry.getValue());
		}

		return stringBuffer.toString();
    }
}
