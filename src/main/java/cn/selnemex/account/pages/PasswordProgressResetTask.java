/*
 * Runnable posted by PasswordProgressChromeClient when a load reaches 100 percent. It sets the
 * progress bar's layout width back to zero and requests a new layout, which empties the bar for
 * the next load.
 */
package cn.selnemex.account.pages;

import android.view.ViewGroup.LayoutParams;

class PasswordProgressResetTask implements Runnable {

    final PasswordProgressChromeClient client;
    
    PasswordProgressResetTask(final PasswordProgressChromeClient passwordProgressChromeClient) {
        client = passwordProgressChromeClient;
    }

    @Override
    public void run() {
        LayoutParams layoutParams = client.progressBar.getLayoutParams();
        layoutParams.width = 0;
        client.progressBar.requestLayout();
    }
}
