/*
 * Logout-completed callback for the debug TestNetPage; onComplete hands a LogoutMessageRunnable
 * wrapping this listener to the main thread, so the runnable can reach the page.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.account.callback.VoidCallback;
import cn.selnemex.library.thread.TaskScheduler;

class LogoutDoneListener implements VoidCallback {
    final TestNetPage page;

    LogoutDoneListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onComplete() {
        // The message is posted with postToMain rather than shown on onComplete's thread.
        TaskScheduler.postToMain(new LogoutMessageRunnable(this));
    }
}
