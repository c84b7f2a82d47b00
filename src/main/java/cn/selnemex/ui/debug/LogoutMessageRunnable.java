/*
 * Runnable that shows the page's logged-out string as an error through UiHelper.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.R;
import cn.selnemex.account.model.UiHelper;

class LogoutMessageRunnable implements Runnable {
    final LogoutDoneListener owner;

    LogoutMessageRunnable(LogoutDoneListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The page is reached through the LogoutDoneListener that created this runnable.
        UiHelper.showError(owner.page.getString(R.string.account_login_out));
    }
}
