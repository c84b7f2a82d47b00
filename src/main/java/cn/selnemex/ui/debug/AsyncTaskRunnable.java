package cn.selnemex.ui.debug;

import cn.selnemex.gameinfo.LocalGameManager;

class AsyncTaskRunnable implements Runnable {
    final AsyncTaskClickListener owner;

    AsyncTaskRunnable(AsyncTaskClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Wired to btn_crash; uploads local game info when the task runs.
        LocalGameManager.getInstance().uploadLocalGameInfo();
    }
}
