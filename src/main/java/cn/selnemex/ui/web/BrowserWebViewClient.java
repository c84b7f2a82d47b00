/*
 * Shared WebViewClient with a retry policy for load errors, an Enter-key hook and a request
 * interceptor that passes everything through. onReceivedError counts errors for the same URL
 * arriving less than a second apart; below the limit an anchored URL is reloaded without and then
 * with its fragment, and other failures go to errorListener. Subclasses such as
 * RemotePageWebViewClient call super first and add their own handling.
 */
package cn.selnemex.ui.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppLog;

/**
 * 通用WebViewClient,处理加载错误的重试及键盘回车事件.
 */
public class BrowserWebViewClient extends WebViewClient {

    private OnReceivedErrorListener errorListener;
    /**
     * 记录onReceivedError的出现情况,防止重复重试出现死循环. 处理规则:
     * 同一URL的错误在1000毫秒内连续出现达到6次时,不再重试,交由调用者处理
     */
    private String lastErrorUrl = null;
    private int errorRepeatCount = 0;
    private long lastErrorTime;

    private String lastFinishedUrl;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.lastFinishedUrl = url;
        super.onPageFinished(view, url);
    }

    private SelnemexClientApplication framework;

    /**
     * 单例
     */
    private static BrowserWebViewClient instance;

    /**
     * Protected so subclasses can create their own instances; each picks up the application
     * instance.
     */
    protected BrowserWebViewClient() {
        this.framework = SelnemexClientApplication.getInstance();
    }

    /**
     * 获取单例
     */
    public static BrowserWebViewClient getInstance() {
        if (instance == null) {
            instance = new BrowserWebViewClient();
        }
        return instance;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Trace for one URL: the first error sets the count to 0 and records its time; each repeat
        // less than 1000 ms after the last recorded one adds 1, so the seventh rapid error reaches
        // 6. A repeat after a longer gap, or an error for another URL, restarts at 0.
        if (this.lastErrorUrl != null && this.lastErrorUrl.equals(failingUrl)) {
            // 小于1秒的错误处理间隔
            if (System.currentTimeMillis() - this.lastErrorTime < 1000) {
                this.errorRepeatCount++;
            } else {// 错误间隔时间已过,不计错误处理次数
                this.errorRepeatCount = 0;
            }
        } else {
            this.lastErrorUrl = failingUrl;
            this.errorRepeatCount = 0;
        }

        // 重复错误通知6次以上时,抛给调用者处理
        if (this.errorRepeatCount >= 6) {
            // At the limit the error goes to the listener and lastErrorTime is not refreshed, so a
            // later error is timed against the last retried one.
            if (this.errorListener != null) {
                this.errorListener.onReceivedError(view, errorCode, description, failingUrl);
            }
            return;
        }
        this.lastErrorTime = System.currentTimeMillis();
        // URL含锚点时,先加载去掉锚点的地址,再重新加载原地址
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.contains("#")) {
            // For example page.html#top first loads page.html, then after 400 ms the full address
            // again; the sleep blocks the thread running this callback.
            view.loadUrl(failingUrl.split("#")[0]);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                Logger.warn(e);
            }
            view.loadUrl(failingUrl);
        }// 其他情况交由调用者处理失败的请求
        else if (this.errorListener != null) {
            this.errorListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        // Enter on a BrowserTab fires keyboard_enter into the page and hides the soft keyboard;
        // the event still goes to super either way.
        if (view instanceof BrowserTab) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                JsBridge.fireEvent((BrowserTab) view, "keyboard_enter", null);
                AppLog.hideSoftKeyboard(view.getContext(), view.getWindowToken());
            }
        }
        super.onUnhandledKeyEvent(view, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // interceptRequest always returns null, so the WebView loads every request itself.
        return interceptRequest(url);
    }

    /**
     * 拦截请求,目前不拦截任何请求
     */
    private WebResourceResponse interceptRequest(String url) {
        Uri current = Uri.parse(url);
        String hostAndPath = current.getHost() + current.getPath();
        return null;
    }
}
