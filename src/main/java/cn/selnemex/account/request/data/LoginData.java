/*
 * Holds login form values (name, password, captcha, loginFrom, encrypt and an extra object), set
 * one by one, then builds the request JSON in getConfig. Name, password, loginFrom and encrypt are
 * always written, with defaults when unset; captcha and extra appear only when present. The static
 * createSynRegJson builds a small object that can be handed to setExtra.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.model.ConfigSource;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.library.diagnostics.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginData implements ConfigSource {
    private String name;
    private String password;
    private String captcha;
    private int loginFrom;
    /**
     * -1 marks encrypt as never set; getConfig sends 0 in that case.
     */
    private int encrypt = -1;
    private JSONObject extra;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setLoginFrom(int loginFrom) {
        this.loginFrom = loginFrom;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (name != null) {
                jsonObject.put("name", name);
            } else {
                jsonObject.put("name", "");
            }
            if (password != null) {
                jsonObject.put("password", password);
            } else {
                jsonObject.put("password", "");
            }
            // Both branches write the field's value, so an unset loginFrom goes out as its default
            // 0 and setLoginFrom(1) goes out as 1.
            if (loginFrom != 1) {
                jsonObject.put("loginFrom", loginFrom);
            } else {
                jsonObject.put("loginFrom", 1);
            }
            if (encrypt != -1) {
                jsonObject.put("encrypt", encrypt);
            } else {
                jsonObject.put("encrypt", 0);
            }
            if(StringUtils.isNotEmpty(captcha)){
                jsonObject.put("captcha",captcha);
            }
            // The extra object is nested whole under the short key "ex", not merged into the top
            // level.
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
