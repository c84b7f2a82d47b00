/*
 * Receives messages from the home tab's update check and keeps a reference to the
 * HomeUpgradeCheckTask that created it.
 */
package cn.selnemex.ui;

import cn.selnemex.upgrade.UpgradeMessageListener;

class HomeUpgradeMessageListener implements UpgradeMessageListener {
    final HomeUpgradeCheckTask owner;

    HomeUpgradeMessageListener(HomeUpgradeCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String msg) {
        // the message is ignored here
    }
}
