/*
 * Base WebChromeClient that turns JS prompt() calls into a bridge channel: the prompt message goes
 * to JsBridge and its reply becomes prompt's return value. Alerts are shown through AppLog and
 * console output is swallowed.
 */
package cn.selnemex.ui.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.library.util.AppLog;

public class BrowserChromeClient extends WebChromeClient {
    private static BrowserChromeClient instance;

    /**
     * Lazily created shared instance; subclasses such as RemotePageChromeClient are built
     * separately.
     */
    public static BrowserChromeClient getInstance() {
        if (instance == null) {
            instance = new BrowserChromeClient();
        }
        return instance;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so none reach the default log.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        result.confirm(JsBridge.dispatchJson(view, message));
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AppLog.showMessage(message);
        result.confirm();
        return true;
    }
}
