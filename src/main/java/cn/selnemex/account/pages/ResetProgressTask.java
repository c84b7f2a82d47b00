/*
 * Runnable posted by ProgressChromeClient when a load reaches 100 percent. It sets the progress
 * bar's layout width to zero and requests a new layout, which empties the bar for the next load.
 */
package cn.selnemex.account.pages;

import android.view.ViewGroup.LayoutParams;

class ResetProgressTask implements Runnable {

    final ProgressChromeClient client;

    ResetProgressTask(final ProgressChromeClient progressChromeClient) {
        client = progressChromeClient;
    }

    @Override
    public void run() {
        LayoutParams layoutParams = client.progressBar.getLayoutParams();
        layoutParams.width = 0;
        client.progressBar.requestLayout();
    }
}
