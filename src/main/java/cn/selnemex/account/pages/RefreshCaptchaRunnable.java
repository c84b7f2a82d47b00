/*
 * Runnable posted to the main thread by LoginResultCallback for code 101 while the captcha is
 * visible; run asks the CaptchaController to show a new captcha to a RefreshCaptchaCallback.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaController;

class RefreshCaptchaRunnable implements Runnable {

    final LoginResultCallback parent;
    final CaptchaController captchaLoader;

    RefreshCaptchaRunnable(LoginResultCallback parent, CaptchaController captchaLoader) {
        this.parent = parent;
        this.captchaLoader = captchaLoader;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        captchaLoader.show(new RefreshCaptchaCallback(this));
    }
}
