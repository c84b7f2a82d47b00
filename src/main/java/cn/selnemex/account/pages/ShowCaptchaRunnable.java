package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaController;

class ShowCaptchaRunnable implements Runnable {

    final LoginResultCallback parent;
    final CaptchaController captchaLoader;

    ShowCaptchaRunnable(LoginResultCallback am1, CaptchaController a_) {
        this.parent = am1;
        this.captchaLoader = a_;
    }

    /** @see java.lang.Runnable#run() */
    @Override
    public void run() {
        // Loads the captcha when run and hands the result to ShowCaptchaCallback.
        captchaLoader.show(new ShowCaptchaCallback(this));
    }
}
