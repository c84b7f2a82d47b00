/*
 * Reloads the fragment's page on a pull-to-refresh gesture through loadContent, which also handles
 * being offline.
 */
package cn.selnemex.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeTabFragment owner;

    HomeRefreshListener(HomeTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadContent();
    }
}
