/*
 * Hosts a set of page tabs, mostly WebView-based BrowserTab instances, inside a fragment and keeps
 * them in step with app-wide events. onCreate first writes the account session id into cookies and
 * then registers for a fixed list of notifications; onNotify routes those to updateUserAgent,
 * dispatchSettingChange, the JS event dispatchers and syncCookies. onDestroy tears down every live
 * tab and unregisters the same list, so the two lists must stay in step. The animated
 * scroll-to-top shares scrollTimer with PageScrollTimer to block repeated injections.
 */
package cn.selnemex.ui.web;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.dns.UserAgentProvider;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.framework.adapter.BaseFragmentWrapper;
import cn.selnemex.framework.adapter.PageState;
import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.library.util.CookieHelper;
import cn.selnemex.ui.activity.SelnemexBizActivity;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.SubToolBar;

import java.util.ArrayList;

/**
 * 包含多个有标签页的BrowserTab定义.每个BrowserTab是一个独立的WebView.
 */
public class AbstractWebPage extends BaseFragmentWrapper {
    private static final String NG_COOKIE_DOMAIN;
    private static final String SELNEMEX_COOKIE_DOMAIN;
    static {
        // Runs once at class load and reads both cookie domains from the application's resources,
        // so the application instance must exist before this class is first used.
        final Resources resources = SelnemexClientApplication.getInstance().getResources();
        NG_COOKIE_DOMAIN = resources.getString(R.string.ng_cookie_domain);
        SELNEMEX_COOKIE_DOMAIN = resources.getString(R.string.selnemex_cookie_domain);
    }

    /**
     * Per-instance copies of the resource domains; syncCookies writes to ngCookieDomain and
     * selnemexCookieDomain, while syncCookiesForInitialUrl replaces currentCookieDomain with the
     * domain of the start URL.
     */
    private String ngCookieDomain = NG_COOKIE_DOMAIN;
    private String selnemexCookieDomain = SELNEMEX_COOKIE_DOMAIN;
    private String currentCookieDomain = SELNEMEX_COOKIE_DOMAIN;

    protected SubToolBar toolBar;
    /**
     * Holds PageTab entries in insertion order; the code casts entries to PageTab, BrowserTab or
     * View, so tabs are expected to be views that implement PageTab. Index 0 is the first tab for
     * onReload and isScrolledDown.
     */
    protected ArrayList tabs = new ArrayList();

    @Override
    public Class getHostActivity() {
        return SelnemexBizActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据初始URL同步cookie
        syncCookiesForInitialUrl();
        registerNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tabs are destroyed and listeners removed after the base teardown; RemotePage destroys
        // its own WebView before calling this.
        destroyTabs();
        unregisterNotifications();
    }

    /**
     * 销毁所有尚未销毁的BrowserTab,并将其从父视图中移除.
     */
    protected void destroyTabs() {
        // Only BrowserTab entries not yet destroyed are handled, so a second call does not destroy
        // a tab twice. Each view is detached from its parent before destroy().
        for (Object item : tabs) {
            if (item != null && item instanceof BrowserTab) {
                BrowserTab webView = (BrowserTab) item;
                if (!webView.isDestroyed()) {
                    ViewGroup viewGroup = (ViewGroup) webView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(webView);
                    }
                    webView.destroy();
                }
            }
        }
    }

    /**
     * 为Fragment定义增加一个页签定义
     */
    public void addTab(PageTab tab) {
        // The owner is set before the tab is stored; the same tab may be added twice, and
        // setTabTitle then finds only its first position.
        tab.setOwerFragment(this);
        tabs.add(tab);
    }

    /**
     * 设置页面标签标题.
     */
    public void setTabTitleAt(int index, String title) {
        // Out-of-range indexes, including any index on an empty list, are ignored and
        // onTabTitleChanged is not called.
        if (index >= 0 && index < tabs.size()) {
            PageTab tab = (PageTab) tabs.get(index);
            tab.setTitle(title);
            onTabTitleChanged(index, title);
        }
    }

    /**
     * 设置页面标签标题.
     */
    public void setTabTitle(PageTab pageTab, String title) {
        // A tab that was never added gives -1, so its title stays unchanged and no callback fires.
        int index = tabs.indexOf(pageTab);
        if (index != -1) {
            pageTab.setTitle(title);
            onTabTitleChanged(index, title);
        }
    }

    /**
     * 事件回调方法。需要时请继承此方法
     * @param index 标签索引
     * @param title 标签标题
     */
    public void onTabTitleChanged(int index, String title) {

    }

    /**
     * 设置顶部导航的标题。
     */
    public void setToolBarTitle(String title) {
        if (this.toolBar != null) {
            this.toolBar.setTitle(title);
        }
    }

    /*
     * 动画滚动期间的计时器,非空时不再重复注入滚动脚本
     */
    CountDownTimer scrollTimer = null;

    /**
     * 将页签滚动到顶部,animated为true时通过js动画滚动。
     */
    public void scrollTabToTop(PageTab tab, boolean animated) {
        try {
            // Without animation the tab jumps to 0,0 at once. With animation a 700 ms jQuery
            // scroll is injected and a PageScrollTimer is started; any further animated call does
            // nothing until the timer's onFinish sets scrollTimer back to null. A null tab is
            // ignored.
            if (tab instanceof BrowserTab) {
                if (!animated) {
                    ((BrowserTab) tab).scrollTo(0, 0);
                } else if (scrollTimer == null) {
                    // 注入返回顶部的js
                    JsBridge.evaluateJs((BrowserTab) tab,
                            "$('html,body').animate({scrollTop:0},700);");
                    // 2000 ms total with 1000 ms ticks; only onFinish matters, and it clears
                    // scrollTimer so the next animated request can run.
                    scrollTimer = new PageScrollTimer(this, 2000, 1000);
                    scrollTimer.start();
                }
            } else if (tab != null) {
                ((View) tab).scrollTo(0, 0);
            }

        } catch (Exception ex) {
            // Failures, such as a tab that is neither a BrowserTab nor a View, are logged and the
            // call returns normally.
            Logger.error(ex);
        }

    }

    @Override
    public void onReload() {
        // Reload here only scrolls the first tab to the top instantly. With no tabs, tabs.get(0)
        // throws IndexOutOfBoundsException.
        PageTab firstTab = (PageTab) tabs.get(0);
        scrollTabToTop(firstTab, false);
    }

    /**
     * 第一个页签是否已向下滚动
     */
    public boolean isScrolledDown() {
        View webView = (View) tabs.get(0);
        // With a 5 px threshold an offset of 3 px still counts as at the top; the first tab must
        // be a View.
        return webView.getScrollY() > 5;
    }

    /**
     * Passes the settings JSON from a base_biz_settings_changed notification to every BrowserTab
     * whose getWebView() is non-null and not destroyed.
     */
    public void dispatchSettingChange(String jsonString) {
        for (Object item : tabs) {
            if (item instanceof BrowserTab) {
                BrowserTab webView = ((PageTab) item).getWebView();
                if (webView != null && !webView.isDestroyed()) {
                    JsBridge.notifyConfigChanged(webView, jsonString);
                }
            }
        }
    }

    public void updateUserAgent() {
        // The user agent is computed once per call and applied to each live BrowserTab; triggered
        // by network state changes.
        String agent = UserAgentProvider.getUserAgent(app);
        for (Object item : tabs) {
            if (item instanceof BrowserTab) {
                BrowserTab webView = ((PageTab) item).getWebView();
                if (webView != null && !webView.isDestroyed()) {
                    webView.getSettings().setUserAgentString(agent);
                }
            }
        }
    }

    /**
     * 设置fragment内第一个页签页的活动状态(可见或不可见)。
     */
    public void setFirstTabActive(boolean visible) {
        // Stops at the first BrowserTab with a live WebView, so destroyed or non-browser tabs
        // before it are skipped and later tabs are never notified. onResume calls this with true.
        for (Object item : tabs) {
            if (item instanceof BrowserTab) {
                BrowserTab webView = ((PageTab) item).getWebView();
                if (webView != null && !webView.isDestroyed()) {
                    JsBridge.notifyVisibleChanged(webView, visible);
                    break;
                }
            }
        }
    }

    /**
     * Each id registered here must also be removed in unregisterNotifications and handled in
     * onNotify; the fragment itself is the listener for all of them.
     */
    protected void registerNotifications() {
        this.registerNotification("base_biz_webview_pkg_states_change", this);
        this.registerNotification("base_biz_network_state_changed", this);
        this.registerNotification("base_biz_package_installed", this);
        this.registerNotification("base_biz_package_uninstalled", this);
        this.registerNotification("base_biz_game_id_for_installed_games_loaded", this);
        this.registerNotification("base_biz_package_start_extracting_data_package",
                this);
        this.registerNotification("base_biz_package_start_silent_install", this);
        this.registerNotification("base_biz_package_clear_installing_or_extracting_state",
                this);
        this.registerNotification("base_biz_settings_changed", this);
        this.registerNotification("base_biz_main_activity_finished", this);
        this.registerNotification("base_biz_gift_state_change", this);
        this.registerNotification("base_biz_follow_state_change", this);
        this.registerNotification("base_biz_webview_event_triggered", this);
        this.registerNotification("base_biz_gift_new_count_changed", this);
        this.registerNotification("base_biz_account_status_change", this);
        this.registerNotification("base_biz_has_upgrade_app_list", this);
        this.registerNotification("base_biz_account_task_completed", this);
        this.registerNotification("base_biz_web_favorite_state_change", this);
        this.registerNotification("base_update_cookie", this);
    }

    /**
     * Mirrors registerNotifications id for id; called from onDestroy.
     */
    protected void unregisterNotifications() {
        this.unregisterNotification("base_biz_webview_pkg_states_change", this);
        this.unregisterNotification("base_biz_network_state_changed", this);
        this.unregisterNotification("base_biz_package_installed", this);
        this.unregisterNotification("base_biz_package_uninstalled", this);
        this.unregisterNotification("base_biz_game_id_for_installed_games_loaded", this);
        this.unregisterNotification("base_biz_package_start_extracting_data_package",
                this);
        this.unregisterNotification("base_biz_package_start_silent_install", this);
        this.unregisterNotification("base_biz_package_clear_installing_or_extracting_state",
                this);
        this.unregisterNotification("base_biz_settings_changed", this);
        this.unregisterNotification("base_biz_main_activity_finished", this);
        this.unregisterNotification("base_biz_gift_state_change", this);
        this.unregisterNotification("base_biz_follow_state_change", this);
        this.unregisterNotification("base_biz_webview_event_triggered", this);
        this.unregisterNotification("base_biz_gift_new_count_changed", this);
        this.unregisterNotification("base_biz_account_status_change", this);
        this.unregisterNotification("base_biz_has_upgrade_app_list", this);
        this.unregisterNotification("base_biz_account_task_completed", this);
        this.unregisterNotification("base_biz_web_favorite_state_change", this);
        this.unregisterNotification("base_update_cookie", this);
    }

    /**
     * Registered ids with empty branches are consumed here and not passed on to super.onNotify, so
     * a subclass that needs them must override this method; only unmatched ids reach the base
     * class.
     */
    @Override
    public void onNotify(Notification notification) {
        // webView应用包状态改变
        if ("base_biz_webview_pkg_states_change".equals(notification.mId)) {

        }// 网络状态变更
        else if ("base_biz_network_state_changed".equals(notification.mId)) {
            this.updateUserAgent();
        }// 安装列表更新
        else if ("base_biz_package_installed".equals(notification.mId)
                || "base_biz_package_uninstalled".equals(notification.mId)
                || "base_biz_game_id_for_installed_games_loaded".equals(notification.mId)
                || "base_biz_package_start_extracting_data_package"
                        .equals(notification.mId)
                || "base_biz_package_start_silent_install".equals(notification.mId)
                || "base_biz_package_clear_installing_or_extracting_state"
                        .equals(notification.mId)) {

        } else if ("base_biz_settings_changed".equals(notification.mId)) {
            this.dispatchSettingChange(notification.mBundleData.getString("setting_value"));
        } else if ("base_biz_main_activity_finished".equals(notification.mId)) {

        } else if ("base_biz_gift_state_change".equals(notification.mId)
                || "base_biz_follow_state_change".equals(notification.mId)
                || "base_biz_webview_event_triggered".equals(notification.mId)
                || "base_biz_gift_new_count_changed".equals(notification.mId)) {

        }// 登录状态变更时通知到所有的webview，发送登录或注销状态
        else if ("base_biz_account_status_change".equals(notification.mId)) {
            // Both branches first fire account_state_changed with json_value. LOGINED then writes
            // the new sid into cookies; UNLOGINED clears all cookies before syncCookies, which
            // writes sdksid as 0 when the sid is empty. Any other status is ignored.
            String status = notification.mBundleData.getString("account_status");
            String jsonValue = notification.mBundleData.getString("json_value");
            if (LoginStatus.LOGINED.name().equals(status)) {
                dispatchEventToTabs("account_state_changed", jsonValue);
                syncCookies();
            } else if (LoginStatus.UNLOGINED.name().equals(status)) {
                dispatchEventToTabs("account_state_changed", jsonValue);
                CookieHelper.clearCookies();
                syncCookies();
            }
        } else if ("base_biz_has_upgrade_app_list".equals(notification.mId)) {

        } else if ("base_biz_account_task_completed".equals(notification.mId)) {

        }// 收藏状态被修改
        else if ("base_biz_web_favorite_state_change".equals(notification.mId)) {
            // Only BrowserTab entries receive this, with bundle_data as the argument.
            dispatchEventToBridgeTabs("article_favor_state_change",
                    notification.mBundleData.getString("bundle_data"));
        }// 同步cookies数据
        else if ("base_update_cookie".equals(notification.mId)) {
            syncCookies();

        } else {
            super.onNotify(notification);
        }
    }

    /**
     * 向所有WebView页签派发JS事件
     */
    public void dispatchEventToTabs(String callbackEventName, String arg) {
        // Fires the named JS event through each matching tab's getWebView(), skipping a null
        // browser; unlike dispatchSettingChange it does not check isDestroyed.
        for (Object item : tabs) {
            if (item instanceof WebView) {
                BrowserTab webView = ((PageTab) item).getWebView();
                if (webView != null) {
                    JsBridge.fireEvent(webView, callbackEventName, arg);
                }
            }
        }
    }

    /**
     * 向所有BrowserTab页签派发JS事件
     */
    private void dispatchEventToBridgeTabs(String callbackEventName, String arg) {
        // A null or empty event name sends nothing. Each BrowserTab itself receives the event,
        // without null or destroyed checks.
        if (!TextUtils.isEmpty(callbackEventName)) {
            Logger.info("AbstractWebPage# onActivityResult callbackEventType "
                    + callbackEventName);
            for (Object item : tabs) {
                if (item instanceof BrowserTab) {
                    JsBridge.fireEvent(((BrowserTab) item), callbackEventName, arg);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume tells the first live browser tab that it is visible again.
        this.setFirstTabActive(true);
    }

    /**
     * 根据初始化传递过来的URL记录cookie域并同步cookie.
     */
    private void syncCookiesForInitialUrl() {
        Bundle bundleArgs = this.getBundleArguments();
        // A missing url argument skips the whole sync and leaves cookies as they were; otherwise
        // the start URL's domain is stored before syncing.
        String url = bundleArgs.getString("url");
        if (url != null) {
            if (AppUtils.isMsgUrl(url)) {

            }
            this.currentCookieDomain = AppUtils.extractDomain(url);
            this.syncCookies();
        }
    }

    /**
     * 将账号SID同步到cookie.
     */
    public void syncCookies() {
        // Session cookies are removed first and the thread then waits 500 ms before new values are
        // written; this blocks the calling thread, including during onCreate.
        CookieManager.getInstance().removeSessionCookie();
        SystemClock.sleep(500);
        String sid = AccountComponent.getInstance().getSid();
        // The same pair is set on both domains: sdksid holds the account sid, or 0 when it is
        // empty, and sidType is always 2.
        if (StringUtils.isEmpty(sid)) {
            CookieHelper.setCookie(this.ngCookieDomain, "sdksid", "0");
            CookieHelper.setCookie(this.selnemexCookieDomain, "sdksid", "0");
        } else {
            CookieHelper.setCookie(this.ngCookieDomain, "sdksid", sid);
            CookieHelper.setCookie(this.selnemexCookieDomain, "sdksid", sid);
        }
        CookieHelper.setCookie(this.ngCookieDomain, "sidType", "2");
        CookieHelper.setCookie(this.selnemexCookieDomain, "sidType", "2");
    }

    @Override
    public void applyPageState(WebView webView, PageState pageState) {
        // Maps loading to LOADING, loaded to CONTENT and error to GENERAL or ERROR by errorType.
        // Nothing happens without a state view, for any other state string, or for an errorType
        // other than network or default.
        if (this.stateView != null) {
            String state = pageState.state;
            if ("loading".equals(state)) {
                this.stateView.setState(ViewState.LOADING);
            } else if ("loaded".equals(state)) {
                this.stateView.setState(ViewState.CONTENT);
            } else if ("error".equals(state)) {
                // An untyped error uses the message as the general title, whereas typed errors put
                // it in the subtitle; an empty message leaves the existing text.
                if (TextUtils.isEmpty(pageState.errorType)) {
                    this.stateView.setState(ViewState.GENERAL);
                    if (!TextUtils.isEmpty(pageState.errorMessage)) {
                        this.stateView.setGeneralTitle(pageState.errorMessage);
                    }
                } else {// 当出现错误时,判断错误类型
                    if ("network".equals(pageState.errorType)) {
                        this.stateView.setState(ViewState.ERROR);
                        if (!TextUtils.isEmpty(pageState.errorMessage)) {
                            this.stateView.setErrorSubTitle(pageState.errorMessage);
                        }
                    } else if ("default".equals(pageState.errorType)) {
                        this.stateView.setState(ViewState.GENERAL);
                        if (!TextUtils.isEmpty(pageState.errorMessage)) {
                            this.stateView.setGeneralSubTitle(pageState.errorMessage);
                        }
                    }
                }
            }
        }
    }
}
