/*
 * Submits the login form when Enter is pressed in the captcha field.
 */
package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

class CaptchaInputKeyListener implements View.OnKeyListener {
    final SmsCodeLoginRegisterFragment fragment;

    CaptchaInputKeyListener(SmsCodeLoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN (action 0) of Enter fires, so key-up and auto-repeat events
        // never submit twice; returning false leaves the event to other handlers.
        if (event.getAction() == 0 && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.submitLogin();
            return false;
        }
        return false;
    }
}
