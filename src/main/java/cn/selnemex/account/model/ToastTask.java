/*
 * Runnable that shows a short toast with its message and icon; UiHelper hands it to
 * TaskScheduler.postToMain.
 */
package cn.selnemex.account.model;

import cn.selnemex.library.util.AppLog;

final class ToastTask implements Runnable {

    final String message;
    final int iconResId;

    ToastTask(String message, int iconResId) {
        this.message = message;
        this.iconResId = iconResId;
    }

    public void run() {
        AppLog.show(message, null, iconResId, android.widget.Toast.LENGTH_SHORT);
    }
}
