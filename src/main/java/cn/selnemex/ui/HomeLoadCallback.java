package cn.selnemex.ui;

import cn.selnemex.upgrade.UpgradeMessageListener;

class HomeLoadCallback implements UpgradeMessageListener {
    final HomeLoadTask owner;

    HomeLoadCallback(HomeLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onMessage(String msg) {
        // the message is ignored here
    }
}
