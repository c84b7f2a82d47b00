/*
 * Runnable posted to the main thread by LoginResultCallback when a login needs a captcha; run
 * shows it through the CaptchaController, and ShowCaptchaCallback receives the id and image.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaController;

class ShowCaptchaRunnable implements Runnable {

    final LoginResultCallback parent;
    final CaptchaController captchaLoader;

    ShowCaptchaRunnable(LoginResultCallback parent, CaptchaController captchaLoader) {
        this.parent = parent;
        this.captchaLoader = captchaLoader;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        captchaLoader.show(new ShowCaptchaCallback(this));
    }
}
