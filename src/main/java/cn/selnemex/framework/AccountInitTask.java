/*
 * Runnable handed to the background scheduler that loads the system configuration first and then
 * runs device verification, on whatever thread executes it.
 */
package cn.selnemex.framework;

import cn.selnemex.account.control.DeviceVerifier;
import cn.selnemex.account.control.SystemConfigCtrl;

class AccountInitTask implements Runnable {
    final SelnemexClientApplication app;

    AccountInitTask(SelnemexClientApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        SystemConfigCtrl.loadSystemConfig();
        DeviceVerifier.verify();
    }
}
