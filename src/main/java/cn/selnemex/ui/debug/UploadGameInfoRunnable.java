/*
 * Task created per click by UploadGameInfoClickListener; running it makes the LocalGameManager
 * singleton upload the local game info.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.gameinfo.LocalGameManager;

class UploadGameInfoRunnable implements Runnable {
    final UploadGameInfoClickListener owner;

    UploadGameInfoRunnable(UploadGameInfoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Wired to btn_crash; uploads local game info when the task runs.
        LocalGameManager.getInstance().uploadLocalGameInfo();
    }
}
