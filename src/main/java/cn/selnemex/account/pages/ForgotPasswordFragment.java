/*
 * Shows a password recovery web page in a BrowserTab held inside an NGStateView, and closes itself
 * when a password change or reset notification arrives. onCreateView builds the view only once and
 * reads the target URL from the "fragment_args" parcelable. loadForgotPasswordPage then posts the
 * service ticket and a client_info block of device details to that URL. The state view moves
 * between loading, general and error states through updateState, which checks the network state
 * and the loadFailed flag. PasswordWebViewClient, PasswordProgressChromeClient and
 * PasswordRetryClickListener are each built with this fragment.
 */
package cn.selnemex.account.pages;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.Notification;
import cn.brivovia.genericframework.basic.RegisterNotifications;
import cn.selnemex.R;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.SubToolBar;
import cn.selnemex.ui.web.BrowserTab;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Subscribes to change_password_success. onNotify also checks reset_password_success, which this
 * annotation does not list.
 */
@RegisterNotifications({"change_password_success"})
public class ForgotPasswordFragment extends AccountWebFragment implements View.OnClickListener {

    /**
     * 自定义 toolbar
     */
    SubToolBar headerBar;

    /** 页面是否已加载过 */
    boolean pageLoaded;
    
    /** 加载页面失败 */
    boolean loadFailed = false;
    
    Map requestHeaders = new HashMap();

    /**
     * url 对应的标题
     */
    Map urlTitles;

    // Target URL from the fragment arguments. When it is null or empty, loadForgotPasswordPage
    // fills it from a string resource.
    private String passwordUrl;

    private boolean toolBarVisible = false;

    /**
     * init tool bar.
     */
    private void initToolBar() {
        // Styles the header bar for a white background: a black back icon, dark title text and no
        // more button. It is called from onCreateView after the layout is inflated.
        headerBar = ((SubToolBar) this.findViewById(R.id.header_bar));
        this.headerBar.setActionListener(new WebToolBarListener(this));
        this.headerBar.setSubToolBarBackGround(this.getResources().getColor(R.color.white));
        this.headerBar.setBtnBackIconRes(R.drawable.nav_icon_back_black);
        ((TextView) this.headerBar.getTitleView()).setTextColor(this.getResources().getColor(R.color.color_333333));
        this.headerBar.setMoreVisible(false);
    }
    
    @Override
    protected void unregisterNotifications() {
        super.unregisterNotifications();
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
    }

    @Override
    public void onDestroy() {
        // The browser's cache is cleared and the browser destroyed before the base class runs. Any
        // exception is logged, so super.onDestroy always runs. urlTitles is cleared only when a
        // browser exists.
        try {
            if (this.browser != null) {
                this.browser.clearCache(true);
                this.browser.destroy();
                if (this.urlTitles != null) {
                    this.urlTitles.clear();
                }
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
        super.onDestroy();
    }

    @Override
    public boolean goBack() {
        // A true result means the base class consumed the back press, and the close button then
        // becomes visible.
        boolean result = super.goBack();
        if (result) {
            this.headerBar.setCloseVisible(true);
        }
        return result;
    }
    
    // Called from onNotify, and pops this page only when it is in the foreground.
    final void closeIfForeground() {
        popBackIfForeground();
    }

    public void setToolBarVisible(boolean visible) {
        this.toolBarVisible = visible;
    }

    private void showErrorState() {
        // No network gives the ERROR state. With a network, for example after a failed load, the
        // GENERAL state is shown, and its button goes to a retry listener just as the error retry
        // does.
        if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
            stateView.setState(ViewState.ERROR);
        } else {
            stateView.setState(ViewState.GENERAL);
        }
    }

    final void updateState() {
        // No network, or a failed load on a working network, shows an error state; in every other
        // case LOADING is shown.
        if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
            showErrorState();
        } else {
            if (loadFailed) {
                showErrorState();
            } else {
                stateView.setState(ViewState.LOADING);
            }
        }
    }
    
    @Override
    public void onNotify(Notification notification) {
        Logger.error("BaseBizNotificationDef.CHANGE_PASSWORD_SUCCESS>>>>");
        // Either the change or the reset success ID closes the page; any other ID is ignored.
        if ("change_password_success".equals(notification.mId) || "reset_password_success".equals(notification.mId)) {
            closeIfForeground();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls reuse rootView and its browser, so
        // the page is not posted again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.layout_change_password, null);
            
            this.browser = new BrowserTab(getActivity());
            this.addTab(browser);
            // 请求焦点
            this.browser.requestFocusFromTouch();
            this.browser.setWebChromeClient(new PasswordProgressChromeClient(this, findViewById(R.id.loadingProgressIndicator)));
            this.browser.setWebViewClient(new PasswordWebViewClient(this));
            this.initToolBar();
            
            stateView = (NGStateView) findViewById(R.id.special_container);
            // The browser fills the state view at full width and height.
            stateView.addView(this.browser, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The error retry and the general button each get their own retry listener bound to
            // this fragment.
            stateView.setOnErrorToRetryClickListener(new PasswordRetryClickListener(this));
            stateView.setOnGeneralBtnClickListener(new PasswordRetryClickListener(this));
            stateView.setState(ViewState.LOADING);
            setStateView(stateView);
            
            // pageLoaded starts false for the newly created browser.
            this.pageLoaded = false;
            
            Bundle args = getBundleArguments();
            // getParcelable gives null when the key is missing; passwordUrl then stays unset and
            // the default resource URL is used.
            FragmentArgs fragmentArgs = (FragmentArgs) args.getParcelable("fragment_args");
            
            if (fragmentArgs != null) {
                this.passwordUrl = fragmentArgs.data;
            }
            try {
                // An UnsupportedEncodingException from URL encoding sets loadFailed and shows the
                // error state instead of the page.
                loadForgotPasswordPage();
            } catch (UnsupportedEncodingException e) {
                this.loadFailed = true;
                updateState();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void loadForgotPasswordPage() throws UnsupportedEncodingException {
        // A null or empty URL is replaced by the forgot-password resource string, formatted with
        // its own URL-encoded text as its single argument.
        if (TextUtils.isEmpty(passwordUrl)) {
            String encodeBackUrl = URLEncoder.encode(app.getResources().getString(R.string.account_ucid_forgot_password_url), "UTF-8");
            passwordUrl = app.getResources().getString(R.string.account_ucid_forgot_password_url, encodeBackUrl);
        }

        // The ticket and device details go in a POST body rather than in the URL.
        String params = buildRequestParams(getActivity());
        this.browser.postUrl(passwordUrl, params.getBytes());
    }
    
    // Builds the form body st=<ticket>&client_info=<encoded>, where client_info is key:value pairs
    // each ended by a backtick and the whole block is URL-encoded in UTF-8. For example, "imsi:X`"
    // becomes "imsi%3AX%60", since the colon encodes to %3A and the backtick to %60. A null
    // identifier is formatted as the text null.
    public static String buildRequestParams(Context context) {
        StringBuilder builder = new StringBuilder();

        String st = AccountInitializer.getInstance().getAccountSession().getServiceTicket();
        // the ticket itself is a credential and stays out of the log
        Logger.error("serviceTicket>>>" + (st == null ? "null" : "***"));

        // String.format writes a null ticket as the four letters null.
        builder.append(String.format("st=%s", st));

        String ip = ShareUtils.getIpAddress(context);
        String imei = AppUtils.getDeviceId(context);
        String imsi = AppUtils.getSubscriberId(context);
        String machine = Build.BRAND;
        String mac = AppUtils.getMacAddress(context);
        String utdid = AppUtils.getUniqueId(context);

        builder.append("&client_info=");

        // sn and idfa are always sent empty; app_name, os and machine (Build.BRAND) are fixed for
        // the device.
        String clientInfo = new StringBuilder()
                .append(String.format("imsi:%s`", imsi))
                .append(String.format("ip:%s`", ip))
                .append(String.format("imei:%s`", imei))
                .append(String.format("sn:%s`", ""))
                .append(String.format("machine:%s`", machine))
                .append(String.format("app_name:%s`", "BrivoViaClient"))
                .append(String.format("os:%s`", "Android"))
                .append(String.format("mac:%s`", mac))
                .append(String.format("idfa:%s`", ""))
                .append(String.format("utdid:%s`", utdid))
                .toString();

        try {
            // If encoding fails, the body ends at "client_info=" with no value.
            builder.append(URLEncoder.encode(clientInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    final String getCurrentUrl() {
        // Returns the URL the browser is currently showing, which may differ from passwordUrl
        // after redirects or navigation.
        return browser.getUrl();
    }

}
