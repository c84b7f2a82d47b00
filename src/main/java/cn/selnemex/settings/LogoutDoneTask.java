/*
 * Runnable that shows the logged-out message using the presenter's activity strings and then asks
 * the presenter's listener to refresh, reaching both through the callback's presenter.
 */
package cn.selnemex.settings;

import cn.selnemex.R;
import cn.selnemex.account.model.UiHelper;

class LogoutDoneTask implements Runnable {
    final LogoutDoneListener callback;

    LogoutDoneTask(LogoutDoneListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UiHelper.showError(callback.presenter.activity.getString(R.string.account_login_out));
        callback.presenter.listener.refresh();
    }
}
