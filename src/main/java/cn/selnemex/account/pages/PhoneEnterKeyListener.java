/*
 * Key listener on the phone-number field that calls sendSmsCode on AccountInputPhonePage when
 * Enter is first pressed.
 */
package cn.selnemex.account.pages;

import android.view.KeyEvent;
import android.view.View;

/**
 * Sends the SMS code when Enter is pressed in the phone field.
 */
class PhoneEnterKeyListener implements View.OnKeyListener {

    /**
     * Page whose sendSmsCode runs when Enter is pressed.
     */
    final AccountInputPhonePage page;

    PhoneEnterKeyListener(AccountInputPhonePage page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN counts, so a held key or the matching ACTION_UP does not send
        // a second request.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Runs on the thread that delivers the view's key events, which is the main thread.
            this.page.sendSmsCode();
        }
        // Returns false so the EditText still handles the key itself.
        return false;
    }
}
