package cn.selnemex.download;

import cn.selnemex.gameinfo.LocalGameManager;

class InstallCleanupTask implements Runnable {
    final InstallReceiver receiver;
    
    InstallCleanupTask(InstallReceiver receiver) {
        this.receiver = receiver;
    }
    
    @Override
    public void run() {
        LocalGameManager.getInstance().uploadLocalGameInfo();
    }
}
