/*
 * Turns a login name and an optional extra object into a request JSONObject, writing each key only
 * when its field is non-null.
 */
package cn.selnemex.account.request.data;

import cn.selnemex.account.model.ConfigSource;

import org.json.JSONObject;

public class LoginNameData implements ConfigSource {
    private String loginName;
    private JSONObject extra;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject getConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the sibling data classes, a null loginName leaves the key out instead of
            // sending an empty string.
            if (loginName != null)
                jsonObject.put("loginName", loginName);
            if (extra != null)
                jsonObject.put("ex", extra);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
