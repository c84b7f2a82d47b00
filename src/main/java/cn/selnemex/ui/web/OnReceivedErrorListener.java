/*
 * Receives load errors that BrowserWebViewClient does not retry itself.
 */
package cn.selnemex.ui.web;

import android.webkit.WebView;

public interface OnReceivedErrorListener {
    void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl);
}
