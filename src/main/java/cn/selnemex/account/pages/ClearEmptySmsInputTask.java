/*
 * Main-thread task that focuses the SMS code field and shows the keyboard, but only while the
 * field is still empty, so typed or pasted text is not disturbed.
 */
package cn.selnemex.account.pages;

import android.text.TextUtils;

import cn.selnemex.account.callback.AccountUiHelper;

class ClearEmptySmsInputTask implements Runnable {
    final SmsCodeLoginRegisterFragment fragment;

    ClearEmptySmsInputTask(SmsCodeLoginRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(fragment.smsCodeInput.getText())) {
            AccountUiHelper.focusAndShowKeyboard(fragment.smsCodeInput);
        }
    }
}
