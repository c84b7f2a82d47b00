/*
 * Carries one upgrade message from the debug page's UpgradeCallback, together with that callback,
 * as a Runnable that writes it through AppLog.d.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.library.util.AppLog;

class LogMessageRunnable implements Runnable {
    final UpgradeCallback owner;
    final String message;

    LogMessageRunnable(UpgradeCallback owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Upgrade messages are only logged and never shown to the user.
        AppLog.d(message);
    }
}
