/*
 * Drives RemotePage's pull-to-refresh spinner from load progress and forwards each received title
 * to recordPageTitle.
 */
package cn.selnemex.ui.web;

import android.webkit.WebView;

class RemotePageChromeClient extends BrowserChromeClient {
    final RemotePage page;

    public RemotePageChromeClient(RemotePage page) {
        this.page = page;

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The spinner shows for any progress below 100 and stops at 100; isRefreshing avoids
        // restarting it on every progress step.
        if (newProgress == 100) {
            page.swipeRefresh.setRefreshing(false);

        } else {
            // 如果下拉控件已处于刷新状态,不需要重新启动
            if (!page.swipeRefresh.isRefreshing()) {
                page.swipeRefresh.setRefreshing(true);
            }

        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        page.recordPageTitle(view, title);

    }
}
