package cn.selnemex.account.pages;

import android.text.TextUtils;
import android.widget.EditText;

class MaskInputRunnable implements Runnable {

    final String text;
    final AccountLoginPage fragment;

    MaskInputRunnable(AccountLoginPage fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        EditText edittext = this.fragment.passwordEdit;
        // passwordWatcher is detached so the filler write does not reach it. The field shows fixed
        // filler, never the text itself.
        edittext.removeTextChangedListener(this.fragment.passwordWatcher);
        if (!TextUtils.isEmpty(this.text)) {
            edittext.setText("1234567890");
        } else {
            edittext.setText("");
        }
        edittext.addTextChangedListener(this.fragment.passwordWatcher);
    }
}
