package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车键处理事件
 *
 */
class EnterKeyListener implements android.view.View.OnKeyListener {

    final AccountLoginPage fragment;

    EnterKeyListener(AccountLoginPage y1) {
        this.fragment = y1;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent kevent) {
        // 0 is ACTION_DOWN and 66 is KEYCODE_ENTER. Repeats are ignored and the event is not
        // consumed.
        if(kevent.getAction() == 0 && kevent.getRepeatCount() == 0 && kevent.getKeyCode() == 66)
            this.fragment.login();
        return false;
    }

}
