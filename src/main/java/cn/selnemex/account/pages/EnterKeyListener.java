/*
 * Key listener that starts login on the first key-down of Enter (key code 66), skipping
 * auto-repeat. It returns false so the event is not consumed.
 */
package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车键处理事件
 *
 */
class EnterKeyListener implements android.view.View.OnKeyListener {

    final AccountLoginPage fragment;

    EnterKeyListener(AccountLoginPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == 0 && event.getRepeatCount() == 0 && event.getKeyCode() == 66)
            this.fragment.login();
        return false;
    }

}
