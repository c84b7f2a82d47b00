/*
 * Shows a provider's OAuth login page in a WebView inside a dialog. The title and page URL come
 * from ShareParams. onCreate inflates the layout and configures the WebView, and show() then loads
 * the URL. OAuthWebViewClient reads the package-private fields (finished, shareTask, callback,
 * shareParams, context, logTag) to react to the provider's redirect. Both dismiss and detachment
 * from the window destroy the WebView; each nulls the field, so whichever runs second skips the
 * teardown.
 */
package cn.selnemex.library.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.selnemex.R;

import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.diagnostics.log.Logger;

import com.sina.weibo.sdk.utils.NetworkHelper;

public class OAuthDialog extends Dialog {

    /**
     * Prefix on every debug line logged by this dialog and by its web view client.
     */
    String logTag = "Share#OAuth ";
    boolean finished = false;
    ShareParams shareParams;
    ShareCallback callback;
    AbstractShare shareTask;
    Context context;
    private String oauthTitle;
    private String url;
    private WebView webView;

    /**
     * oauthTitle takes the OAuth title and url takes the page loaded in show(). finished is set by
     * OAuthWebViewClient once the redirect has been handled.
     */
    public OAuthDialog(Context context, ShareParams params, AbstractShare shareTask, ShareCallback callback) {
        super(context, R.style.Theme_Dialog);
        oauthTitle = params.getOauthTitle();
        url = params.getOauthUrl();
        this.shareTask = shareTask;
        this.shareParams = params;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens over the login form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.oauthwebpage);
        initWebView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // dismiss may already have destroyed the WebView; the null check keeps this from
        // destroying it twice.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.oauth_webview);
        WebSettings webSettings = webView.getSettings();
        // The login page needs JavaScript; password saving is turned off so credentials are not
        // kept by the WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Clear cookies for oauth url
        NetworkHelper.clearCookies(getContext(), url);
        // Page loads are routed to OAuthWebViewClient, which watches for the redirect that ends
        // the login.
        webView.setWebViewClient(new OAuthWebViewClient(this));
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so webView is set before loadUrl uses it.
        super.show();
        webView.loadUrl(url);
    }

    @Override
    public void dismiss() {
        // Any exception from closing the dialog or tearing down the WebView is logged instead of
        // reaching the caller.
        try {
            super.dismiss();
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

}
