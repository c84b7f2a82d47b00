/*
 * Main-thread task posted from CaptchaFragment.initViews that focuses the captcha input field and
 * shows the soft keyboard for it.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.callback.AccountUiHelper;

class ShowKeyboardTask implements Runnable {

    final CaptchaFragment fragment;
    
    ShowKeyboardTask(final CaptchaFragment captchaFragment) {
        fragment = captchaFragment;
    }

    @Override
    public void run() {
        AccountUiHelper.focusAndShowKeyboard(fragment.captchaEdit);
    }

}
