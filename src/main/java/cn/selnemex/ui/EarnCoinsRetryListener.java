/*
 * Retries the load when the error view's retry control is clicked, through the fragment's
 * loadContent.
 */
package cn.selnemex.ui;

import android.view.View;

class EarnCoinsRetryListener implements View.OnClickListener {
    final EarnCoinsFragment owner;

    EarnCoinsRetryListener(EarnCoinsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadContent();
    }
}
