package cn.selnemex.h5.hybird.bridge;

import android.webkit.WebView;

import cn.selnemex.account.callback.WebJsHandler;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.ui.web.BrowserTab;

import org.json.JSONObject;

/**
 * Passes results from WebJsHandler back to the page through SelnemexClientJSBridge. The webview given
 * must be a BrowserTab or the cast throws.
 */
final class BridgeCallbackHandler extends WebJsHandler
{

    BridgeCallbackHandler(WebView webview, String callbackId, LoginParams loginparams)
    {
        super(webview, callbackId, loginparams);
    }

    @Override
    public void invokeWeb(WebView webview, String callbackId, boolean result, String msg, JSONObject jsonobject)
    {
        SelnemexClientJSBridge.callbackJS((BrowserTab)webview, callbackId, result, msg, jsonobject);
    }
}
