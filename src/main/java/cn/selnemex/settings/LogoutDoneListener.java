/*
 * Bridges the account logout callback back to a SettingsPresenter: onComplete wraps this listener
 * in a LogoutDoneTask, which reaches the presenter through the presenter field.
 */
package cn.selnemex.settings;

import cn.selnemex.account.callback.VoidCallback;
import cn.selnemex.library.thread.TaskScheduler;

class LogoutDoneListener implements VoidCallback {
    final SettingsPresenter presenter;

    LogoutDoneListener(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // The toast and view refresh are posted to the main thread, not run inside this callback.
        TaskScheduler.postToMain(new LogoutDoneTask(this));
    }
}
