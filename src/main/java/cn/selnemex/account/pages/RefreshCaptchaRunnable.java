package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaController;

class RefreshCaptchaRunnable implements Runnable {

    final LoginResultCallback parent;
    final CaptchaController captchaLoader;

    RefreshCaptchaRunnable(LoginResultCallback am1, CaptchaController a_) {
        this.parent = am1;
        this.captchaLoader = a_;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        // Loads the captcha when run and hands the result to RefreshCaptchaCallback.
        captchaLoader.show(new RefreshCaptchaCallback(this));
    }
}
