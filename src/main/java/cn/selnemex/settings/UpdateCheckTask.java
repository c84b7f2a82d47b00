/*
 * Runs an update check for the settings screen: the UpgradeChecker singleton checks against the
 * presenter's activity and reports through an UpdateMessageCallback; a JSONException is only
 * logged.
 */
package cn.selnemex.settings;

import org.json.JSONException;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.upgrade.UpgradeChecker;

class UpdateCheckTask implements Runnable {
    final SettingsPresenter presenter;

    UpdateCheckTask(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            UpgradeChecker.getInstance().checkUpdate(presenter.activity, new UpdateMessageCallback(this));
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
