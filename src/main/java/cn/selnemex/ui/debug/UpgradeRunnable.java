/*
 * Runnable that asks the UpgradeChecker singleton to check for an update with the page's context,
 * reporting messages to an UpgradeCallback.
 */
package cn.selnemex.ui.debug;

import org.json.JSONException;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.upgrade.UpgradeChecker;

class UpgradeRunnable implements Runnable {
    final UpgradeClickListener owner;

    UpgradeRunnable(UpgradeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The context comes through the owning click listener's page.
            UpgradeChecker.getInstance().checkUpdate(owner.page.getContext(), new UpgradeCallback(this));
        } catch (JSONException e) {
            // A JSONException thrown by the check is logged and ends the run without reporting
            // anything.
            Logger.error(e);
        }
    }
}
