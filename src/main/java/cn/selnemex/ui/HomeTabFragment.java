/*
 * Hosts the home web page with pull-to-refresh and an error state view, and starts an update check
 * once the view exists. The view is inflated once and cached. The helper listeners and web clients
 * hold this fragment and call back into loadContent, showError and the package-private fields
 * loadFailed and swipeRefresh. loadContent checks the network first: when offline it shows the
 * error at once; when online it clears loadFailed and loads the URL from resources.
 */
package cn.selnemex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.CookieHelper;
import cn.selnemex.ui.common.CustomSwipeToRefresh;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.web.BaseWebFragment;
import cn.selnemex.ui.web.BrowserTab;

public class HomeTabFragment extends BaseWebFragment {

    /**
     * Cached, so later onCreateView calls return the same view without inflating or loading again.
     */
    private View rootView;
    /**
     * Set by the web view client on a load error and cleared by each new load. It is read when the
     * page finishes.
     */
    boolean loadFailed = false;
    CustomSwipeToRefresh swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_tab_fragment, container, false);

            swipeRefresh = (CustomSwipeToRefresh) rootView.findViewById(R.id.swipe_container);
            swipeRefresh.setColorSchemeResources(R.color.color_dd5039,
                    R.color.color_dd5039, R.color.color_dd5039, R.color.color_dd5039);
            swipeRefresh.setOnRefreshListener(new HomeRefreshListener(this));

            stateView = (NGStateView) rootView.findViewById(R.id.special_container);
            bindStateView(stateView);
            stateView.setOnErrorToRetryClickListener(new HomeRetryListener(this));
            browserTab = (BrowserTab) rootView.findViewById(R.id.webview);

            // Fails fast if the layout has no view with the webview id, before any client is
            // attached.
            if (browserTab == null) {
                throw new IllegalStateException("R.id.webview is not defined.");
            }

            browserTab.setWebViewClient(new HomeWebViewClient(this));
            browserTab.setWebChromeClient(new HomeChromeClient(this));

            browserTab.setOnTouchListener(new HomeTouchListener(this));
            // The first load happens only when the view is first built.
            loadContent();
        }
        return rootView;
    }

    final void loadContent() {
        if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
            // No page load starts here, so the chrome client never reaches 100 to stop the
            // spinner; it has to be stopped directly.
            swipeRefresh.setRefreshing(false);
            showError();
        } else {
            loadFailed = false;
            browserTab.loadUrl(getContext().getResources().getString(R.string.home_page));
        }
    }

    /**
     * 在Fragment创建之后检测更新
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs every time onCreateView returns a view, including the cached one, so
        // the task can be scheduled more than once per fragment.
        TaskScheduler.execute(new HomeUpgradeCheckTask(this)); // 检查更新
    }

    final void showError() {
        // The message is chosen by the network state when the error is shown, not when the load
        // failed.
        String errMsg = NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE
                ? context.getString(R.string.more_packet_network_unavailable_notice)
                : context.getString(R.string.network_load_err);
        setViewState(ViewState.ERROR, errMsg);
    }

    @Override
    protected void onShown() {
        super.onShown();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }

    @Override
    public void syncCookies() {
        //当页面加载的时候 拿到sid的值设置Cookie
        String sid = AccountComponent.getInstance().getSid();
        // When StringUtils.isEmpty reports the sid empty, "0" is sent in its place, so the cookie
        // is always set.
        if (StringUtils.isEmpty(sid)) {
            CookieHelper.setCookie(browserTab.getUrl(), "sdksid", "0");
        } else {
            CookieHelper.setCookie(browserTab.getUrl(), "sdksid", sid);
        }
        // Set on every call, whatever the sid is.
        CookieHelper.setCookie(browserTab.getUrl(), "sidType", "2");
    }
}
