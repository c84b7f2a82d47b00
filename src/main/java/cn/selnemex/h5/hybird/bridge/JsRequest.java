/*
 * Holds one parsed bridge request: the clz and method names and an optional args object. If clz or
 * method is missing, the JSONException is only logged and the fields stay null. Args that are not
 * an object leave args null, so invokeNative picks the one-argument signature.
 */
package cn.selnemex.h5.hybird.bridge;

import cn.selnemex.library.diagnostics.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsRequest {

    public String getClassName() {
        return className;
    }

    private String className;

    public String getMethodName() {
        return methodName;
    }

    private String methodName;

    public JSONObject getArgs() {
        return args;
    }

    private JSONObject args;

    public JsRequest(JSONObject jsonObject) {
        try {
            className = jsonObject.get("clz").toString();
            methodName = jsonObject.get("method").toString();
            // When args is absent, getArgs returns null, which callers read as the no-args call.
            if (jsonObject.has("args")) {
                args = jsonObject.getJSONObject("args");
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
