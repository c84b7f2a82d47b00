/*
 * Runnable that shows a stored message through AppLog, so the display can be posted to whichever
 * thread runs it.
 */
package cn.selnemex.settings;

import cn.selnemex.library.util.AppLog;

class ShowMessageTask implements Runnable {
    final UpdateMessageCallback callback;
    final String message;

    ShowMessageTask(UpdateMessageCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        AppLog.showMessage(message);
    }
}
