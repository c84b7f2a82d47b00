/*
 * Posted by AccountInputPhonePage.initViews; when it runs, it focuses the phone field and opens
 * the keyboard only if the field is still empty.
 */
package cn.selnemex.account.pages;

import android.text.TextUtils;

import cn.selnemex.account.callback.AccountUiHelper;

class ShowKeyboardRunnable implements Runnable {

    final AccountInputPhonePage page;

    ShowKeyboardRunnable(AccountInputPhonePage page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(this.page.phoneEditText.getText())) {
            AccountUiHelper.focusAndShowKeyboard(this.page.phoneEditText);
        }
    }
}
