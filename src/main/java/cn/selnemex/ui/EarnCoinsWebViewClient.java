/*
 * Turns web view load results into the fragment's state view. A load error marks the fragment and
 * shows the error. When a page finishes, content is shown unless an error was marked since the
 * last loadContent.
 */
package cn.selnemex.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.web.BrowserWebViewClient;

class EarnCoinsWebViewClient extends BrowserWebViewClient {
    final EarnCoinsFragment owner;

    EarnCoinsWebViewClient(EarnCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug("H5Page#RemotePage onReceivedError errorCode:"
                + errorCode + ",description:" + description
                + ",failingUrl:" + failingUrl);
        // The web view still calls onPageFinished for a failed load; this flag keeps that call
        // from replacing the error with content.
        owner.loadFailed = true;
        owner.showError();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Shows the error again at finish, so the error stays visible after the page settles.
        if (owner.loadFailed) {
            owner.showError();
        } else {
            owner.setViewState(ViewState.CONTENT);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
