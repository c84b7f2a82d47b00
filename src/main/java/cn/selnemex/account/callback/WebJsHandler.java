package cn.selnemex.account.callback;

import android.webkit.WebView;

import org.json.JSONObject;

import cn.selnemex.account.model.LoginParams;

/**
 * Holds the WebView and function name so respond can forward to invokeWeb without the caller
 * passing them.
 */
abstract public class WebJsHandler extends JsCallHandler {
    private WebView webView;
    private String funcName;

    protected WebJsHandler(WebView view, String funcName, LoginParams handler) {
        super(handler);
        this.webView = view;
        this.funcName = funcName;
    }

    /**
     * 回调
     */
    @Override
    public void respond(boolean forward, String state, JSONObject data) {
        // Arguments pass through unchanged; the base signature names the first one toWebService.
        invokeWeb(this.webView, this.funcName, forward, state, data);
    }

    abstract public void invokeWeb(WebView webView, String funcName, boolean forward, String state, JSONObject data);
}
