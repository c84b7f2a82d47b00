/*
 * Runnable that focuses the first empty login field, account before password, and shows the
 * keyboard; when both fields hold text it does nothing.
 */
package cn.selnemex.account.pages;

import android.text.TextUtils;

import cn.selnemex.account.callback.AccountUiHelper;

class FocusEmptyFieldRunnable implements Runnable {

    final AccountLoginPage fragment;

    FocusEmptyFieldRunnable(AccountLoginPage fragment) {
        this.fragment = fragment;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        // 让第一个空的输入框获得焦点
        if (TextUtils.isEmpty(this.fragment.accountEdit.getText())) {
            AccountUiHelper.focusAndShowKeyboard(this.fragment.accountEdit);
        } else if (TextUtils.isEmpty(this.fragment.passwordEdit.getText())) {
            AccountUiHelper.focusAndShowKeyboard(this.fragment.passwordEdit);
        }
    }
}
