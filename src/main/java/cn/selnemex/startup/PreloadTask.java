/*
 * Runnable whose run asks the LocalGameManager singleton to upload local game information.
 */
package cn.selnemex.startup;

import cn.selnemex.gameinfo.LocalGameManager;

class PreloadTask implements Runnable {
    final GamePreloader parent;

    PreloadTask(GamePreloader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LocalGameManager.getInstance().uploadLocalGameInfo();
    }
}
