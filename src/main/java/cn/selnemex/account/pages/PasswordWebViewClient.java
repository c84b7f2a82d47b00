/*
 * WebView client for ForgotPasswordFragment's browser that filters navigations, tracks load errors
 * and keeps the header title and the Referer header current. shouldOverrideUrlLoading checks each
 * URL with UrlGuard and loads tapped links itself using the fragment's requestHeaders.
 * onPageFinished refills those headers from the finished page. onPageStarted shows the toolbar and
 * records the title before a load, which updateTitle compares against afterwards. Errors set
 * loadFailed, which PasswordRetryClickListener clears again.
 */
package cn.selnemex.account.pages;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import cn.selnemex.h5.hybird.scheme.UrlGuard;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.ui.ngstateview.ViewState;

class PasswordWebViewClient extends cn.selnemex.ui.web.BrowserWebViewClient {

    private String pageTitle;

    private int pageLoadState;

    final ForgotPasswordFragment fragment;
    
    PasswordWebViewClient(final ForgotPasswordFragment forgotPasswordFragment) {
        fragment = forgotPasswordFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        
        // The hit-test type tells a tapped link (SRC_ANCHOR_TYPE) apart from a navigation with no
        // tap behind it (UNKNOWN_TYPE), which is treated as a redirect.
        HitTestResult result = view.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            boolean isRedirect = type == HitTestResult.UNKNOWN_TYPE;
            boolean canGoBack = view.canGoBack();

            // A redirect with no back history has no referring page, so ref is null; otherwise the
            // current URL is passed as the "ref" value.
            String ref = isRedirect && !canGoBack ? null : view.getUrl();
            boolean intercepted = UrlGuard.shouldIntercept(url, "ref", ref);
            // An intercepted redirect on the first page leaves nothing to go back to, so the
            // fragment is asked to close if it is in the foreground.
            if (intercepted && !canGoBack && type == HitTestResult.UNKNOWN_TYPE) {
                this.fragment.closeIfForeground();
            }

            if (intercepted) {
                return true;
            } else if (type == HitTestResult.SRC_ANCHOR_TYPE) {
                this.fragment.browser.loadUrl(url, this.fragment.requestHeaders);
                ActionDispatcher.getInstance().dispatch("browser", null, null, null);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("H5Page#ForumPage onReceivedError errorCode:" + errorCode + ",description:" + description
                + ",failingUrl:" + failingUrl);
        // The flag is set before updateState so the fragment can show its error view;
        // PasswordRetryClickListener undoes both.
        this.fragment.loadFailed = true;
        fragment.updateState();
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        this.fragment.setState(ViewState.CONTENT);
        // invoke me after page loaded at first time
        if (!this.fragment.pageLoaded) {
            this.fragment.pageLoaded = true;
            // remove this page from history stack
            view.clearHistory();
        }
        // The headers are rebuilt for each page, so a later tapped link carries only this page's
        // original URL as Referer. If the original URL is null, no Referer is sent.
        this.fragment.requestHeaders.clear();
        String referer = view.getOriginalUrl();
        if (referer != null) {
            this.fragment.requestHeaders.put("Referer", referer);
        }
        updateTitle(view);
        
    }
    
    /**
     * 更新标题
     * 
     * @param view
     *            the web view
     */
    private void updateTitle(WebView view) {
        // With pageLoadState at 0, as onPageStarted leaves it, the header changes only when the
        // start title and the finished title are both non-empty and differ. For example, "Login"
        // at start and "Reset password" at finish sets "Reset password", while an empty start
        // title changes nothing.
        if (pageLoadState == 0) {
            if (!TextUtils.isEmpty(view.getTitle()) && !TextUtils.isEmpty(pageTitle)
                    && !view.getTitle().equals(pageTitle)) {
                fragment.headerBar.setTitle(view.getTitle());
            }
        } else if (pageLoadState == 1) {
            fragment.headerBar.setTitle(view.getTitle());
        } else {
            pageLoadState++;
        }

        // A non-empty title mapped to the current URL in urlTitles replaces whatever was set
        // above.
        if (fragment.urlTitles != null && !TextUtils.isEmpty((CharSequence) fragment.urlTitles.get(fragment.getCurrentUrl()))) {

            String title = (String) fragment.urlTitles.get(fragment.getCurrentUrl());
            fragment.headerBar.setTitle(title == null ? "" : title);
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each new page shows the toolbar and records the title it had before loading, for
        // updateTitle to compare against.
        this.fragment.setToolBarVisible(true);
        pageLoadState = 0;
        pageTitle = view.getTitle();
    }
}
