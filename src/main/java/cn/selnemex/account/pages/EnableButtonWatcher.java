package cn.selnemex.account.pages;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入文本改动监听器
 * 
 * 
 */
class EnableButtonWatcher implements TextWatcher {

    final AccountLoginPage fragment;

    EnableButtonWatcher(AccountLoginPage fragment) {
        this.fragment = fragment;
    }

    /** @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int) */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int) */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 这是登录按键图片响应处理
        if (s.length() > 0) {
            // The login button is enabled exactly when this field is non-empty.
            this.fragment.loginButton.setEnabled(true);
        } else {
            this.fragment.loginButton.setEnabled(false);
        }

        // count is the inserted count, so deleting or typing one character clears the password,
        // while inserting two or more keeps it.
        if (count <= 1) {
            // for password
            this.fragment.passwordEdit.setText("");
        }
    }

    /** @see android.text.TextWatcher#afterTextChanged(android.text.Editable) */
    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit hides the captcha.
        this.fragment.captchaLayout.setVisibility(View.GONE);
    }
}
