package cn.selnemex.settings;

import cn.selnemex.account.callback.VoidCallback;
import cn.selnemex.library.thread.TaskScheduler;

class LoginStateListener implements VoidCallback {
    final SettingsPresenter presenter;

    LoginStateListener(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // The toast and view refresh are posted to the main thread, not run inside this callback.
        TaskScheduler.postToMain(new LogoutDoneTask(this));
    }
}
