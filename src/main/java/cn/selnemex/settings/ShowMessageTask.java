package cn.selnemex.settings;

import cn.selnemex.library.util.AppLog;

class ShowMessageTask implements Runnable {
    final ExitRequestCallback callback;
    final String message;

    ShowMessageTask(ExitRequestCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        AppLog.showMessage(message);
    }
}
