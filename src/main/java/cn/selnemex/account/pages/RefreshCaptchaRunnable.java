package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaLoader;

class RefreshCaptchaRunnable implements Runnable {

    final LoginResultCallback parent;
    final CaptchaLoader captchaLoader;

    RefreshCaptchaRunnable(LoginResultCallback am1, CaptchaLoader a_) {
        this.parent = am1;
        this.captchaLoader = a_;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        // Loads the captcha when run and hands the result to RefreshCaptchaCallback.
        captchaLoader.loadCaptcha(new RefreshCaptchaCallback(this));
    }
}
