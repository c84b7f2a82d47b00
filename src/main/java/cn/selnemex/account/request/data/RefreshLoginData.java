/*
 * Wraps a session id for a refresh-login request and emits it as {"sid": ...}, using an empty
 * string when no sid was set.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.ConfigSource;

import org.json.JSONObject;

/**
 * 登录令牌验证参数
 */
public class RefreshLoginData implements ConfigSource {
    private String sid;

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (sid != null) {
                jsonObject.put("sid", sid);
            } else {
                jsonObject.put("sid", "");
            }
        } catch (Exception e) {
            // Failures are logged through the account Logger, and the partly built object is still
            // returned.
            Logger.warnWithCause("RefreshLoginData", "toJsonObject", "", e);
        }
        return jsonObject;
    }
}
