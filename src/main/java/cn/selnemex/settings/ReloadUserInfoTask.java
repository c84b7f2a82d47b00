/*
 * Delayed job queued by UserCenterPresenter.scheduleRetry. It fetches the user info again after a
 * failed or incomplete response, then writes a warning to the log.
 */
package cn.selnemex.settings;

import cn.selnemex.library.diagnostics.log.Logger;

class ReloadUserInfoTask implements Runnable {

    final UserCenterPresenter presenter;

    ReloadUserInfoTask(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.loadUserInfo();
        Logger.warn("reloadUserInfo#");
    }
}
