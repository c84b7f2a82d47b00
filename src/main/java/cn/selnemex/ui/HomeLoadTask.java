package cn.selnemex.ui;

import org.json.JSONException;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.upgrade.UpgradeChecker;

class HomeLoadTask implements Runnable {
    final HomeTabFragment owner;

    HomeLoadTask(HomeTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            UpgradeChecker.getInstance().checkUpdate(owner.getContext(), new HomeLoadCallback(this));
        } catch (JSONException err) {
            Logger.error(err);
        }
    }
}
