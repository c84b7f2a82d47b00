/*
 * Reloads the fragment's page on a pull-to-refresh gesture through loadContent, which also handles
 * being offline.
 */
package cn.selnemex.ui;

import android.support.v4.widget.SwipeRefreshLayout;

class EarnCoinsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final EarnCoinsFragment owner;

    EarnCoinsRefreshListener(EarnCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadContent();
    }
}
