package cn.selnemex.settings;

import org.json.JSONException;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.upgrade.UpgradeChecker;

class ExitRequestTask implements Runnable {
    final SettingsPresenter presenter;

    ExitRequestTask(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        try {
            UpgradeChecker.getInstance().checkUpdate(presenter.activity, new ExitRequestCallback(this));
        } catch (JSONException e) {
            Logger.error(e);
        }
    }
}
