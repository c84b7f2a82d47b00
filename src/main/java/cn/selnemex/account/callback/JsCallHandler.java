package cn.selnemex.account.callback;

import org.json.JSONObject;

import cn.selnemex.account.model.LoginParams;

/**
 * Base class for answering a JavaScript call; subclasses decide where respond sends its data.
 */
abstract public class JsCallHandler {
    protected LoginParams handler;

    protected JsCallHandler(LoginParams handler) {
        this.handler = handler;
    }

    public LoginParams getHandler() {
        return handler;
    }

    /*
    * @brief 回调
     */
    abstract public void respond(boolean toWebService, String jsonData, JSONObject result);
}
