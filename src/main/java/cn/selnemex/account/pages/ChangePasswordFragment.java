/*
 * Web page in the account flow that POSTs a service ticket and device details to a password or
 * phone-binding URL. onCreateView builds the view once: a BrowserTab inside a state view, plus the
 * toolbar. It then loads the URL from "fragment_args", or a default forgotten-password URL when
 * none is given. The state view shows error, general or loading from network status and
 * loadFailed. A "reset_bind_password_success" notification sets passwordReset and finishes the
 * activity, and onDestroy logs the user out unless that flag is set.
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
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.util.AppUtils;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.SubToolBar;
import cn.selnemex.ui.web.BrowserTab;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 *
 */
@RegisterNotifications({"reset_bind_password_success"})
public class ChangePasswordFragment extends AccountWebFragment implements View.OnClickListener {

	private boolean clearOnExit = false;
	
	SubToolBar  headerBar;
    // Set to false in onCreateView.
    boolean initialized;
    Map urlTitles;
    // Set when building the default URL throws UnsupportedEncodingException; updateLoadState then
    // shows an error state instead of loading.
    boolean loadFailed = false;
    // Stays false until the reset notification arrives; onDestroy logs out while it is false.
    private boolean passwordReset = false;
    
	// Target of the POST; null or empty means the default forgotten-password URL is built in
	// loadChangePasswordUrl.
	String url;

    Map requestHeaders = new HashMap();
	
	/** 初始化顶部工具栏 */
	private void initToolBar() {
		// Called from onCreateView after the layout is inflated.
		headerBar = (SubToolBar) findViewById(R.id.header_bar);

		headerBar.setActionListener(new PageToolBarListener(this));
		headerBar.setSubToolBarBackGround(getResources().getColor(R.color.white));
		headerBar.setBtnBackIconRes(R.drawable.nav_icon_back_black);
		((TextView)headerBar.getTitleView()).setTextColor(getResources().getColor(R.color.color_333333));
		headerBar.setMoreVisible(false);
	}

	@Override
	public void onDestroy() {
	    // Leaving the page without the reset notification logs the account out.
	    if(!passwordReset){
	        AccountComponent.getInstance().logout(getActivity());
	    }
	    // Browser cleanup is guarded so a failure is only logged and super.onDestroy still runs.
	    // urlTitles is cleared only when a browser exists.
	    try {
            if (browser != null) {
                browser.clearCache( true );
                browser.destroy();
                if(urlTitles!=null){
                    urlTitles.clear();
                }
            }
	    } catch (Exception e) {
            Logger.warn(e);
        }
		super.onDestroy();
	}

	@Override
	public boolean goBack() {
		// 如果可以后退
		boolean canBack = super.goBack();
		// The close button appears once the browser has navigated back.
		if (canBack) {
			headerBar.setCloseVisible(true);
		}
		return canBack;
	}

	/** 重新加载页面 */
	final void reloadPage() {
		onReload();

	}

	public void setClearOnExit(boolean clearOnExit) {
		this.clearOnExit = clearOnExit;
	}

	/** 进入无网状态页面 */
	private void updateErrorState() {
		// ERROR when no network is available, GENERAL otherwise.
		if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
			/* 无网 */
			this.stateView.setState(ViewState.ERROR);
		} else {
			this.stateView.setState(ViewState.GENERAL);
		}
	}

	final void updateLoadState() {
		// No network gives ERROR; network with loadFailed gives GENERAL through updateErrorState;
		// otherwise LOADING.
		if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
			/* 无网 */
			updateErrorState();
		} else {
			if (loadFailed) {
				updateErrorState();
			} else {
				/* 加载中 */
			    this.stateView.setState(ViewState.LOADING);				
			}
		}

	}

	/** 密码重置成功后关闭页面 */
	@Override
	public void onNotify(Notification notification) {
		// Only this id reacts; the fragment is registered for it by the class annotation.
		if ("reset_bind_password_success".equals(notification.mId)) {
			passwordReset = true;
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The null check makes the setup run only once; later calls reuse rootView and the
		// browser.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_change_password,null);
			browser = new BrowserTab(getActivity());
			addTab(browser);
			
			browser.requestFocusFromTouch();
			browser.setWebChromeClient(new ProgressChromeClient(this, findViewById(R.id.loadingProgressIndicator)));
			browser.setWebViewClient(new ChangePasswordWebViewClient(this));

            initToolBar();

			stateView = (NGStateView) findViewById(R.id.special_container);
			// -1 is MATCH_PARENT, so the browser fills the state view.
			stateView.addView(browser, new ViewGroup.LayoutParams(-1, -1));
			// Both the error retry button and the general button reload the page.
			stateView.setOnErrorToRetryClickListener(new ReloadClickListener(this));
			stateView.setOnGeneralBtnClickListener(new ReloadClickListener(this));
			stateView.setState(ViewState.LOADING);
			setStateView(stateView);
			
            initialized = false;
						
            
            // args may be null, which leaves url unset and selects the default URL.
            FragmentArgs args = getBundleArguments().getParcelable("fragment_args");
			if (args != null) {
				url = args.url;
			}
			
			// Only UnsupportedEncodingException is caught here.
			try {
                loadChangePasswordUrl();
            }catch (UnsupportedEncodingException e) {
                loadFailed = true;
                updateLoadState();
            }
			

			
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void loadChangePasswordUrl() throws UnsupportedEncodingException {
        // The same resource string is used twice: URL-encoded as UTF-8 to become the format
        // argument, then as the format itself.
        if (TextUtils.isEmpty(url)) {
            String callBackUrl = URLEncoder.encode(
                    app.getResources().getString(R.string.account_ucid_forgot_password_url), "UTF-8");

            url = app.getResources().getString(R.string.account_ucid_forgot_password_url, callBackUrl);
        }
        
        // The page is always loaded with POST, using the body built by buildPostData.
        String postData = buildPostData(getActivity());
        browser.postUrl(url, postData.getBytes());
    }
	
	
    // Builds the body "st=<ticket>&client_info=<encoded>". The ticket is inserted unencoded.
    // client_info is a run of key:value pairs, each ending in a backtick, URL-encoded as a whole.
    // For example, imsi "x" and ip "y" start as "imsi:x`ip:y`" and are sent as
    // "imsi%3Ax%60ip%3Ay%60". A null value is written as "null" by %s.
    public static String buildPostData(Context context){
        StringBuilder sb = new StringBuilder();
        String ticket = AccountInitializer.getInstance().getAccountSession().getServiceTicket();
        sb.append(String.format("st=%s", ticket));
        
        String ip = ShareUtils.getIpAddress(context);
        String imei = AppUtils.getDeviceId(context);
        String imsi = AppUtils.getSubscriberId(context);
        String machine = Build.BRAND;
        String mac = AppUtils.getMacAddress(context);
        String utdid = AppUtils.getUniqueId(context);
        
        sb.append("&client_info=");
        StringBuilder sbString = new StringBuilder();
        sbString.append(String.format("imsi:%s`", imsi));
        sbString.append(String.format("ip:%s`", ip));
        sbString.append(String.format("imei:%s`", imei));
        // sn and idfa are always sent empty.
        sbString.append(String.format("sn:%s`", ""));
        sbString.append(String.format("machine:%s`", machine));
        sbString.append(String.format("app_name:%s`", "duobaodog"));
        sbString.append(String.format("os:%s`", "Android"));
        sbString.append(String.format("mac:%s`", mac));
        sbString.append(String.format("idfa:%s`", ""));
        sbString.append(String.format("utdid:%s`", utdid));
        // If encoding throws, the trace is printed and the body ends with an empty client_info.
        try {
            sb.append(URLEncoder.encode(sbString.toString(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
	

	@Override
	protected void onShowPage() {
		super.onShowPage();
	}

	@Override
	protected void onHidePage() {
		super.onHidePage();
	}

	

	

	final boolean hasPageUrl() {
		return !TextUtils.isEmpty(url);
	}

	// clearHistory is not read; each load is a POST with freshly built post data.
	final void loadPage(String pageUrl, boolean clearHistory) {
		browser.postUrl(pageUrl, buildPostData(getActivity()).getBytes());
	}

	final String getCurrentUrl() {
		return browser.getUrl();
	}

	
}
