/*
 * Registers the subclass-supplied webView as the page's tab in onActivityCreated, once only: a
 * null webView or one already in tabs is skipped.
 */
package cn.selnemex.ui.web;

import android.os.Bundle;

/**
 * A page with a single BrowserTab, registered as its only tab so bridge calls find their owner.
 */
public class SingleWebPage extends AbstractWebPage {

    protected BrowserTab webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 添加 tab
        if (webView != null && !tabs.contains(webView)) {
            addTab(webView);
        }
    }
}
