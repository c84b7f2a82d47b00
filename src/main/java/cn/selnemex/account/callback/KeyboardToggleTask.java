/*
 * One-shot TimerTask that toggles the soft keyboard through the application's InputMethodManager,
 * then cancels the Timer it was given.
 */
package cn.selnemex.account.callback;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

import cn.selnemex.framework.SelnemexClientApplication;

final class KeyboardToggleTask extends TimerTask {
    final Timer timer;
    KeyboardToggleTask(Timer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        // 软键盘切换
        InputMethodManager imm = (InputMethodManager) SelnemexClientApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A show flag of 0 opens a hidden keyboard; HIDE_IMPLICIT_ONLY closes a showing keyboard
        // only if it was shown implicitly.
        imm.toggleSoftInput(0
                , InputMethodManager.HIDE_IMPLICIT_ONLY);
        // Without this cancel, the Timer's thread would stay alive after the single run.
        timer.cancel();
    }
}
