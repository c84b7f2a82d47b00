/*
 * Submits the login form when Enter is pressed in the SMS code field.
 */
package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

class SmsInputKeyListener implements View.OnKeyListener {
    final SmsCodeLoginRegisterFragment fragment;

    SmsInputKeyListener(SmsCodeLoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Same filter as the captcha field: only the first ACTION_DOWN of Enter submits, and false
        // leaves the event to other handlers.
        if (event.getAction() == 0 && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.submitLogin();
            return false;
        }
        return false;
    }
}
