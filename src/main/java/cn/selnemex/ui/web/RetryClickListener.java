/*
 * Retries the RemotePage load when the state view's error retry button is tapped.
 */
package cn.selnemex.ui.web;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final RemotePage page;

    RetryClickListener(RemotePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.loadUrl();
    }
}
