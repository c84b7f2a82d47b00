/*
 * TextWatcher for the login page's password field, working in two modes chosen by
 * AccountLoginPage.savedPasswordMode. In saved-password mode any edit replaces the whole field: a
 * deletion clears it, and an insertion keeps only the new text. In the other mode every change is
 * copied into fragment.password. beforeTextChanged stores the change start that onTextChanged then
 * uses.
 */
package cn.selnemex.account.pages;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入框文本改动监听
 */
class PasswordInputWatcher implements TextWatcher {

    /**
     * Login page whose passwordEdit, savedPasswordMode and password this watcher reads and writes.
     */
    final AccountLoginPage fragment;
    /** 上次改动的起始位置 */
    private int changeStart;

    /**
     * changeStart stays 0 until the first beforeTextChanged call.
     */
    PasswordInputWatcher(AccountLoginPage fragment) {
        this.fragment = fragment;
        this.changeStart = 0;
    }

    /** @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int) */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Stores the start offset of the coming change.
        this.changeStart = start;
    }

    /** @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int) */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText edittext = this.fragment.passwordEdit;
        // In this branch fragment.password is not set here, and the rewritten text reaches no
        // watcher because this one is detached.
        if (this.fragment.savedPasswordMode) {
            // Detached while the field is rewritten so setText does not re-enter this watcher; it
            // is re-added even after an exception.
            edittext.removeTextChangedListener(this);
            try {
                // A start at or past the new length means text was removed from the end. For
                // example, deleting the last character of "abcd" gives start 3 and a new length of
                // 3, so the field is cleared.
                if (this.changeStart >= s.length()) {
                    // 删除动作
                    edittext.setText("");
                } else {
                    // Keeps only the newly inserted characters. Pasting "abc" at offset 10 of a
                    // 10-character field gives start 10 and count 3, so the field becomes "abc"
                    // with the cursor at 3.
                    edittext.setText(String.valueOf(s.toString().substring(this.changeStart,
                            this.changeStart + count)));
                    edittext.setSelection(count);
                }

            } catch (Exception e) {
                // Exceptions from substring, setText or setSelection are printed and not rethrown.
                e.printStackTrace();
            }
            edittext.addTextChangedListener(this);
        } else {
            // 密码输入框
            fragment.password = s.toString();
        }

        // Any edit inserting at most one character ends saved-password mode.
        if (count <= 1) {
            // for password
            this.fragment.setSavedPasswordMode(false);
        }
    }

    /** @see android.text.TextWatcher#afterTextChanged(android.text.Editable) */
    @Override
    public void afterTextChanged(Editable editable) {

    }

}
