/*
 * Single-page browser fragment that loads one remote URL and tracks navigation. onCreateView
 * builds the layout once, wires pull-to-refresh, the state view's retry button and the toolbar to
 * loadUrl, and installs RemotePageWebViewClient and RemotePageChromeClient. Those clients write
 * back into this page: loadFailed and currentUrl from the WebView client, the refresh spinner and
 * titleHistory from the chrome client. Back navigation pops titleHistory so the toolbar shows the
 * previous page's title.
 */
package cn.selnemex.ui.web;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.selnemex.R;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.ui.common.CustomSwipeToRefresh;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.SubToolBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 浏览器模式使用的单页面,用于加载远程URL.
 */
public class RemotePage extends SingleWebPage implements View.OnClickListener {
    private String title;

    CustomSwipeToRefresh swipeRefresh;

    // 当前显示页面的Url

    String currentUrl;

    /**
     * currentUrl is null until a page finishes loading; once set, loadUrl reloads this address
     * instead of the url argument.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    // 已访问页面的标题记录,用于回退时恢复标题
    List titleHistory = new ArrayList();

    /**
     * 页面是否加载失败
     */
    boolean loadFailed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built only once, so recreating the view reuses the existing WebView and does
        // not reload.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.remote_page, container, false);

            swipeRefresh = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe_container);
            // 设置下拉控件的属性
            this.swipeRefresh.setColorSchemeResources(R.color.color_dd5039, R.color.color_dd5039,
                    R.color.color_dd5039, R.color.color_dd5039);
            swipeRefresh.setOnRefreshListener(new RemotePageRefreshListener(this));

            // 初始化全局视图
            this.stateView = (NGStateView) findViewById(R.id.special_container);
            this.setStateView(stateView);
            // The retry button and pull-to-refresh both end in loadUrl.
            this.stateView.setOnErrorToRetryClickListener(new RetryClickListener(this));

            Bundle bundleArgs = getBundleArguments();
            // title must be read before initToolBar, which shows it when non-empty.
            this.title = bundleArgs.getString("title");
            initToolBar();

            // 获取默认的浏览器控件
            this.webView = (BrowserTab) this.findViewById(R.id.webview);
            // The layout must supply a BrowserTab with id webview; without it the fragment fails
            // here instead of later on a null WebView.
            if (this.webView == null) {
                throw new IllegalStateException(
                        "R.id.webview is not defined.");
            }
            this.webView.setWebViewClient(new RemotePageWebViewClient(
                    this));
            this.webView.setWebChromeClient(new RemotePageChromeClient(
                    this));
            this.webView.setOnTouchListener(new TabTouchFocusListener(this));

            loadUrl();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 加载当前页面URL,无网络时显示网络错误
     */
    final void loadUrl() {
        // 如果无网络,显示网络错误
        if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
            showNetworkError();
        } else {
            // loadFailed is cleared only when a load actually starts; with no network the previous
            // flag and page stay as they are and only the error is shown.
            loadFailed = false;
            // The url argument is used only before the first page finishes; afterwards the last
            // finished address is reloaded, so refresh and retry stay on the current page.
            if (currentUrl == null) {
                Bundle bundleArgs = getBundleArguments();
                String url = bundleArgs.getString("url");
                webView.loadUrl(url);
            } else {
                webView.loadUrl(currentUrl);
            }
        }
    }

    private void initToolBar() {
        // 初始化头部
        this.toolBar = (SubToolBar) this.findViewById(R.id.header_bar);
        this.toolBar.setActionListener(new HeaderActionListener(this));
        this.toolBar.setOptionTextVisible(false);
        if (!TextUtils.isEmpty(this.title)) {
            this.toolBar.setTitle(this.title);
        }
    }

    final void showNetworkError() {
        String message;
        // The message depends on the state at call time: no network gives the unavailable notice,
        // any other failure the general load error.
        if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
            message = app
                    .getString(R.string.more_packet_network_unavailable_notice);
        } else {
            message = app.getString(R.string.network_load_err);
        }
        setStateWithTitle(ViewState.ERROR, message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only when a saved bundle exists; webView is set in onCreateView, which runs
        // before this.
        if (savedInstanceState != null) {
            // 恢复浏览器状态
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // 保存浏览器状态
            webView.saveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // This page's own WebView is detached and destroyed before super.onDestroy, which then
        // destroys the entries in tabs and unregisters notifications.
        if (webView != null && !webView.isDestroyed()) {
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean goBack() {
        // Returns true when the back press was handled here, either by WebView history or by
        // finishing the activity when returnhome is set; false leaves it to the caller.
        boolean goBackResult = false;
        if (this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            toolBar.setCloseVisible(true);
            // 从 titleHistory 尾部删除一个，显示最新链接的Title；
            if( titleHistory.size() > 1) {
                titleHistory.remove(titleHistory.size()-1);
                toolBar.setTitle((CharSequence) titleHistory.get(titleHistory.size()-1));
            }
            goBackResult = true;
        } else if (this.getBundleArguments().getBoolean("returnhome")) {
            this.getActivity().finish();
            goBackResult = true;
        }
        return goBackResult;
    }

    @Override
    protected void unregisterNotifications() {
        super.unregisterNotifications();
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
    }

    /*
     * 动态获取 Title;
     */
    // 取标题中第一个空格、下划线或连字符之前的部分
    private final Pattern titlePattern = Pattern.compile("^([^ _-]*)");

    public void recordPageTitle(WebView view, String title) {
        // 如果不是空 记录标题到堆栈里面；
        if (title != null && !TextUtils.isEmpty(title)) {
            // Because the pattern allows an empty match, find() always succeeds, so only the title
            // Not Found takes the else branch. Example: Daily News-Home becomes Daily, and a title
            // starting with a hyphen yields an empty title.
            Matcher matcher = titlePattern.matcher(title);
            if (!"Not Found".equals(title) && matcher.find()) {
                // Html.fromHtml decodes entities such as &amp; before the text is shown and pushed
                // onto titleHistory; every received title adds one entry.
                toolBar.setTitle(Html.fromHtml(matcher.group(1)));
                titleHistory.add(String.valueOf(Html.fromHtml(matcher.group(1))));
            } else {
                toolBar.setTitle(Html.fromHtml(title));
                titleHistory.add(String.valueOf(Html.fromHtml(title)));
            }
        }
    }

}
