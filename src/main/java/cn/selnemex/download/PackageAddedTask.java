/*
 * Background task run after a package is installed: it uploads the local game list through
 * LocalGameManager, then logs the installed package name at verbose level.
 */
package cn.selnemex.download;

import cn.selnemex.gameinfo.LocalGameManager;
import cn.selnemex.library.diagnostics.log.Logger;

class PackageAddedTask implements Runnable {
    final InstallReceiver receiver;
    final String installedPackage;
    
    PackageAddedTask(InstallReceiver receiver, String installedPackage) {
        this.receiver = receiver;
        this.installedPackage = installedPackage;
    }
    
    @Override
    public void run() {
        // 上传安装列表
        LocalGameManager.getInstance().uploadLocalGameInfo();
        Logger.verbose("安装了:" + installedPackage + "包名的程序");
    }
}
