/*
 * Key listener for the captcha input field that takes the Enter key.
 */
package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

class CaptchaEnterKeyListener implements View.OnKeyListener {

    final CaptchaFragment fragment;
    
    CaptchaEnterKeyListener(final CaptchaFragment captchaFragment) {
        fragment = captchaFragment;
    }

    /**
     * Returns true only for the first down event of Enter (repeat count 0), which consumes it. Any
     * other key, any key-up and any auto-repeat returns false and reaches the field as usual.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
    }
}
