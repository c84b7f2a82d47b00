/*
 * Background task run after a package is removed, which uploads the local game list again.
 */
package cn.selnemex.download;

import cn.selnemex.gameinfo.LocalGameManager;

class PackageRemovedTask implements Runnable {
    final InstallReceiver receiver;
    
    PackageRemovedTask(InstallReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void run() {
        LocalGameManager.getInstance().uploadLocalGameInfo();
    }
}
