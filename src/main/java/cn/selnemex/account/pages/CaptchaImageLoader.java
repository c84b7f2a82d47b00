/*
 * Runnable that, when run, asks the captcha controller to show itself. It passes a
 * CaptchaImageCallback that points back to this loader and its login callback.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaController;

class CaptchaImageLoader implements Runnable {
    final SmsLoginResultCallback callback;
    final CaptchaController captchaPage;

    CaptchaImageLoader(SmsLoginResultCallback callback, CaptchaController captchaPage) {
        this.callback = callback;
        this.captchaPage = captchaPage;
    }

    @Override
    public void run() {
        captchaPage.show(new CaptchaImageCallback(this));
    }
}
