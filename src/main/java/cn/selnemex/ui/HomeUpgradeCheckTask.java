/*
 * Runs an update check from the home tab: the UpgradeChecker singleton checks against the
 * fragment's context and reports to a HomeUpgradeMessageListener; a JSONException is only logged.
 */
package cn.selnemex.ui;

import org.json.JSONException;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.upgrade.UpgradeChecker;

class HomeUpgradeCheckTask implements Runnable {
    final HomeTabFragment owner;

    HomeUpgradeCheckTask(HomeTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            UpgradeChecker.getInstance().checkUpdate(owner.getContext(), new HomeUpgradeMessageListener(this));
        } catch (JSONException err) {
            Logger.error(err);
        }
    }
}
