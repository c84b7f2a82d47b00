/*
 * Gathers the fields of a mobile login (mobile number, SMS code, optional captcha, captcha id,
 * password and an extra object) and serialises them in getConfig. Mobile and smsCode are always
 * written, falling back to empty strings; the optional fields are added only when present.
 * createSynRegJson builds a one-key object that can be passed to setExtra.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.model.ConfigSource;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.library.diagnostics.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录参数
 */
public class MobileLoginData implements ConfigSource {
    private String mobile;
    private String smsCode;
    private String captcha;
    /**
     * 验证码ID
     */
    private String captchaId;
    private String password;
    /**
     * 额外参数
     */
    private JSONObject extra;

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mobile != null) {
                jsonObject.put("mobile", mobile);
            } else {
                jsonObject.put("mobile", "");
            }
            // smsCode is sent even when never set, so a request with only a password still carries
            // an empty smsCode key.
            if (smsCode != null) {
                jsonObject.put("smsCode", smsCode);
            } else {
                jsonObject.put("smsCode", "");
            }
            if (StringUtils.isNotEmpty(captcha)) {
                jsonObject.put("captcha", captcha);
            }
            if (StringUtils.isNotEmpty(captchaId)) {
                jsonObject.put("captchaId", captchaId);
            }
            // Password is optional here, unlike in LoginData where it is always written; it goes
            // out only when StringUtils.isNotEmpty accepts it.
            if (StringUtils.isNotEmpty(password)) {
                jsonObject.put("password", password);
            }
            // As in LoginData, the extra object is nested under "ex".
            if (extra != null) {
                jsonObject.put("ex", extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 生成包含 "synRegBA" 参数的扩展内容
     * @param switchLoginIfNoPlatformToken
     *              synRegBA 的取值
     * @return JSONObject，包含参数：synRegBA
     */
    public static JSONObject createSynRegJson(boolean switchLoginIfNoPlatformToken){
        // If put throws, the exception is logged as a warning and the object is returned without
        // synRegBA.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("synRegBA", switchLoginIfNoPlatformToken);
        } catch (JSONException e) {
            Logger.warn(e);
        }
        return jsonObject;
    }
}
