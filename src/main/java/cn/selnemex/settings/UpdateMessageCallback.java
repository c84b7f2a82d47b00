/*
 * Receives the update checker's message for UpdateCheckTask and passes it, together with this
 * callback, to a ShowMessageTask run on the main thread.
 */
package cn.selnemex.settings;

import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.upgrade.UpgradeMessageListener;

class UpdateMessageCallback implements UpgradeMessageListener {
    final UpdateCheckTask task;

    UpdateMessageCallback(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onMessage(String message) {
        // The message is posted to the main thread instead of being handled on the calling thread.
        TaskScheduler.postToMain(new ShowMessageTask(this, message));
    }
}
