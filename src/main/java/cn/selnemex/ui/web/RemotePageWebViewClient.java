/*
 * Adds RemotePage state handling on top of BrowserWebViewClient's error retry: errors mark the
 * page failed and show the network error, and a finished load shows content unless that flag is
 * set.
 */
package cn.selnemex.ui.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.ngstateview.ViewState;

class RemotePageWebViewClient extends BrowserWebViewClient {
    final RemotePage page;

    RemotePageWebViewClient(RemotePage page) {
        this.page = page;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("H5Page#RemotePage onReceivedError errorCode:"+errorCode+",description:"+description+",failingUrl:"+failingUrl);
        // Runs after the base retry logic, so even an anchored URL being retried is marked failed
        // until loadUrl clears the flag.
        page.loadFailed = true;

        page.showNetworkError();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // currentUrl is stored below even after a failure, so retry and refresh reload the address
        // that failed.
        super.onPageFinished(view, url);

        // 如果本次加载失败,不清除错误提示
        if (page.loadFailed) {
            page.showNetworkError();
        } else {
            page.setState(ViewState.CONTENT);

        }
        // 记录当前显示页面的Url
        page.currentUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
