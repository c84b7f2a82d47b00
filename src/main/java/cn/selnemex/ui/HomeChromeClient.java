/*
 * Keeps the fragment's pull-to-refresh spinner in step with page loading: it shows while progress
 * is below 100 and hides at 100.
 */
package cn.selnemex.ui;

import android.webkit.WebView;

import cn.selnemex.ui.web.BrowserChromeClient;

class HomeChromeClient extends BrowserChromeClient {
    final HomeTabFragment owner;

    HomeChromeClient(HomeTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            owner.swipeRefresh.setRefreshing(false);
        } else if (!owner.swipeRefresh.isRefreshing()) {
            owner.swipeRefresh.setRefreshing(true);
        }
        super.onProgressChanged(view, newProgress);
    }
}
