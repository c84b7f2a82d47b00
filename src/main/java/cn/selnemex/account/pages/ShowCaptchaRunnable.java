package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaLoader;

class ShowCaptchaRunnable implements Runnable {

    final LoginResultCallback parent;
    final CaptchaLoader captchaLoader;

    ShowCaptchaRunnable(LoginResultCallback am1, CaptchaLoader a_) {
        this.parent = am1;
        this.captchaLoader = a_;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        // Loads the captcha when run and hands the result to ShowCaptchaCallback.
        captchaLoader.loadCaptcha(new ShowCaptchaCallback(this));
    }
}
