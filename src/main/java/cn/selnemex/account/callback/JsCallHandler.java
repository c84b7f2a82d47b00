/*
 * Abstract base for handlers that answer a JavaScript call: it keeps the LoginParams given at
 * construction and leaves respond, which reports a result, a message and JSON data, to subclasses.
 */
package cn.selnemex.account.callback;

import org.json.JSONObject;

import cn.selnemex.account.model.LoginParams;

abstract public class JsCallHandler {
    protected LoginParams loginParams;

    protected JsCallHandler(LoginParams loginParams) {
        this.loginParams = loginParams;
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    /*
    * @brief 回调
     */
    abstract public void respond(boolean result, String message, JSONObject data);
}
