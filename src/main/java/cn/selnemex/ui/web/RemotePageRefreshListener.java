/*
 * Reloads the RemotePage on pull-to-refresh; loadUrl reloads the current page or shows the network
 * error.
 */
package cn.selnemex.ui.web;

import android.support.v4.widget.SwipeRefreshLayout;

class RemotePageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RemotePage page;

    RemotePageRefreshListener(RemotePage page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.loadUrl();
    }
}
