package cn.selnemex.account.callback;

import android.webkit.WebView;

import org.json.JSONObject;

import cn.selnemex.account.model.LoginParams;

/**
 * Holds the WebView and callback id so respond can forward to invokeWeb without the caller
 * passing them.
 */
abstract public class WebJsHandler extends JsCallHandler {
    private WebView webView;
    private String callbackId;

    protected WebJsHandler(WebView view, String callbackId, LoginParams loginParams) {
        super(loginParams);
        this.webView = view;
        this.callbackId = callbackId;
    }

    /**
     * 回调
     */
    @Override
    public void respond(boolean result, String message, JSONObject data) {
        invokeWeb(this.webView, this.callbackId, result, message, data);
    }

    abstract public void invokeWeb(WebView webView, String callbackId, boolean result, String message, JSONObject data);
}
