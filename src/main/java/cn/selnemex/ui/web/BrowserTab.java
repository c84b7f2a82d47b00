/*
 * Turns a WebView into a page tab that carries a JavaScript event bridge, page-bottom scroll
 * notifications and guarded loading and teardown. Every constructor except the boolean one with
 * false installs the shared clients through setupClients. Each URL passes loadUrl, then
 * shouldLoadUrl, which uses the bridgeObjects key map. That map is filled by addBridgeObject and
 * emptied whenever an ordinary page URL is loaded. The destroyed flag is shared by destroy,
 * loadUrl and isDestroyed. Once destroy has run, later loads are dropped.
 */
package cn.selnemex.ui.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brivovia.genericframework.basic.Environment;
import cn.selnemex.R;
import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Besides the WebView behaviour, it stores the page-tab state: owner fragment, environment, title
 * override, original URL, tag label and back-key interception settings.
 */
public class BrowserTab extends WebView implements PageTab {

    private Fragment ownerFragment;
    private Environment environment;
    /**
     * 客户端用于监听页面滚动高度变化的 listener
     */
    private OnPageScrollListener browserScrollListener;
    private boolean reloading;
    private float lastContentHeight;
    private boolean destroyed = false;
    private HashMap bridgeObjects = new HashMap();
    /**
     * Prefix of the javascript: URLs that deliver an event to the page's JSBridge.onEvent. It also
     * starts with "javascript:", so shouldLoadUrl must test for it before the general javascript:
     * check.
     */
    private String eventPrefix = "javascript:" + "if(window.JSBridge && JSBridge.onEvent) JSBridge." + "onEvent('";
    private String title;
    private String originalUrl;
    private String tagLabel;
    private boolean shouldHandleUrlDirection = true;

    public boolean getShouldHandleUrlDirection() {
        return shouldHandleUrlDirection;
    }

    public void setShouldHandleUrlDirection(boolean shouldHandleUrlDirection) {
        this.shouldHandleUrlDirection = shouldHandleUrlDirection;
    }

    /**
     * Returns false for null or for any plain WebView, so callers that receive the base type can
     * ask without casting first.
     */
    public static boolean isUrlDirectionEnabled(WebView view) {
        if (view != null && view instanceof BrowserTab) {
            return ((BrowserTab) view).getShouldHandleUrlDirection();
        }
        return false;
    }

    // 距页面底部多少像素以内视为到达底部
    private int hitPageBottomThreshold = 300;

    public BrowserTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the singleton clients, so inflated views behave the same as views built in
        // code.
        setupClients(BrowserWebViewClient.getInstance(), BrowserChromeClient.getInstance());
    }

    public BrowserTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClients(BrowserWebViewClient.getInstance(), BrowserChromeClient.getInstance());
    }

    public BrowserTab(Context context, WebViewClient client, WebChromeClient chromeClient) {
        super(context);
        setupClients(client, chromeClient);
    }

    /**
     * Passing false leaves the default clients, background and settings untouched until
     * setupClients is called separately.
     */
    public BrowserTab(Context context, boolean shouldSetupClients) {
        super(context);
        if (shouldSetupClients) {
            setupClients(BrowserWebViewClient.getInstance(), BrowserChromeClient.getInstance());
        }
    }

    public BrowserTab(Context context) {
        this(context, true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setupClients(WebViewClient client, WebChromeClient chromeClient) {
        // Sets the background, clients and scroll and sound settings on the view. Calling it again
        // replaces both clients.
        setBackgroundColor(getResources().getColor(R.color.light_gray2));
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
        setOverScrollMode(OVER_SCROLL_NEVER);
        AppUtils.configureWebView(this);
        setSoundEffectsEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        setLongClickable(false);// 禁止长按
    }


    @Override
    public void destroy() {
        if (!destroyed) {

            // On the listed SDK ranges, teardown is sent as a prompt() from the page instead of
            // destroying directly. The load must come before the flag is set, because loadUrl
            // ignores every URL once destroyed is true.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                    || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 这些系统版本上先通过页面 prompt 通知客户端，由其发起真正的销毁
                loadUrl("javascript:" + "prompt(\""
                        + "{'clz':'SelnemexClient', 'method':'hackDestroyWebView'}" + "\");");
                destroyed = true;
            } else {
                destroyed = true;// 标记销毁已发起
                doDestroy();
            }
        }
    }

    /**
     * Public so the prompt handler can finish teardown. It does not check or set destroyed. Any
     * exception, including one from destroying an already destroyed view, is only logged.
     */
    public void doDestroy() {
        try {
            destroyDrawingCache();
            super.destroy();
            Logger.debug("%s BrowserTab.doDestroy() called", "Browser#");
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null URLs and loads after destroy are ignored silently. Exceptions and OutOfMemoryError
        // from the load are logged instead of thrown.
        if (destroyed)
            return;
        if (url == null)
            return;
        try {
            if (shouldLoadUrl(url)) {
                super.loadUrl(url);
            }
        } catch (Exception e) {
            Logger.error(e);
        } catch (OutOfMemoryError oom) {
            Logger.error(oom);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
            // Rendered height in pixels. For example, 1000 content units at scale 2.0 give 2000.
            // It is compared against the bottom edge of the viewport plus the threshold.
            float contentHeight = getContentHeight() * getScale();
            // Only a height not yet reported can notify. Example: content 2000, scrollY 1500,
            // height 400, threshold 300 gives 2200 >= 2000, so JS is told once. More notices
            // follow only after the content height changes.
            if (lastContentHeight != contentHeight) {
                if (contentHeight <= getScrollY() + getHeight() + hitPageBottomThreshold) {
                    // reload() 后的第一个 onScrollChanged 不需要通知到 js
                    if (!reloading) {
                        JsBridge.notifyPageScrollBottom(this);
                        lastContentHeight = contentHeight;
                    } else {
                        // Consumes the reload marker without recording the height, so the next
                        // scroll near the bottom still notifies.
                        reloading = false;
                    }
                }
            }

            if (browserScrollListener != null) {
                browserScrollListener.onScrollChanged(t, oldt);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void reload() {
        lastContentHeight = 0;// 需要清 0
        // Marks the first bottom hit after the reload so that onScrollChanged skips it.
        reloading = true;
        try {
            super.reload();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 设置页面底部的 threshold , 如果 <= 0，则为 300
     * 
     * @param threshold
     *            单位是 pixel
     */
    public void setHitPageBottomThreshold(int threshold) {
        lastContentHeight = 0;// 需要清 0
        // Clearing lastContentHeight lets the next bottom hit notify again under the new
        // threshold, even if the content height is unchanged.
        hitPageBottomThreshold = threshold > 0 ? threshold : 300;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the superclass throws, the event is logged and reported as not consumed.
        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (Exception e) {
            Logger.error(e);
        }
        return ret;
    }

    public void addBridgeObject(String key, Object jsObject) {
        // Keys are matched as substrings of event URLs in containsBridgeKey. A non-javascript:
        // load removes every key.
        bridgeObjects.put(key, jsObject);
    }

    public void removeBridgeObject(String key) {
        bridgeObjects.remove(key);
    }

    public boolean isEventUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(eventPrefix);
    }

    public boolean isJavascriptUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("javascript:");
    }

    public boolean containsBridgeKey(String url) {
        // A match anywhere in the URL counts, so a short key can match URLs meant for other keys.
        for (String key : (Set<String>) bridgeObjects.keySet()) {
            if (url.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 客户端 loadUrl 时需要进行 javascript:xxxyyy 的 url 判断
     * 
     * 当 url 匹配成功时，返回 false ，代表需要阻止客户端 loadUrl 操作 匹配类型介绍： 1.
     * 事件触发的javascript匹配，如果事件唯一标识在存在，则返回true 2. javascript匹配 如果不属于1,则返回true
     */
    public boolean shouldLoadUrl(String url) {
        if (isEventUrl(url)) {
            // Example: with key "share" registered, an event URL that contains "share" loads. An
            // event URL without a registered key returns false, and loadUrl drops it.
            return containsBridgeKey(url);
        } else if (isJavascriptUrl(url)) {

        } else {
            // 非 javascript: 的 url 加载时清空 bridgeObjects
            bridgeObjects.clear();
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------------------------------
    // PageTab 实现
    // ---------------------------------------------------------------------------------------------------------------------

    public String getKey() {
        // Derived from hashCode, so the key is fixed for this instance's lifetime.
        return "BrowserTab" + hashCode();
    }

    public void setOwerFragment(Fragment ownerFragment) {
        this.ownerFragment = ownerFragment;
    }

    public Fragment getOwnerFragment() {
        return ownerFragment;
    }

    @Override
    public BrowserTab getWebView() {
        return this;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        // An empty or null override falls back to the title the WebView reports for the loaded
        // page.
        return TextUtils.isEmpty(title) ? super.getTitle() : title;
    }

    public void setOriginalURL(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getOriginalURL() {
        return originalUrl;
    }

    public void setTagLabel(String tagLabel) {
        this.tagLabel = tagLabel;
    }

    public String getTagLabel() {
        return tagLabel;
    }

    @Override
    public void setOwerFragment(AbstractWebPage abstractWebPage) {
        // Both owner setters write the same field, so the last call wins whichever overload is
        // used.
        this.ownerFragment = abstractWebPage;
    }

    /**
     * 注册一个Fragment来监听页面的滚动
     */
    public void setBrowserOnScrollListner(OnPageScrollListener listener) {
        browserScrollListener = listener;
    }

    // 是否在打开本网页的 Fragment 中接管虚拟键盘的后退键
    private boolean interceptBackKey;
    // 接管后退键时使用的回调 id
    private String interceptCallbackId;

    /**
     * Only reports the stored flag. Acting on the back key is left to the owning fragment.
     */
    public boolean isInterceptBackKey() {
        return interceptBackKey;
    }

    public void setIsInterceptBackKey(boolean intercept) {
        this.interceptBackKey = intercept;
    }

    public void setInterceptCallbackId(String callbackId) {
        this.interceptCallbackId = callbackId;
    }
}
