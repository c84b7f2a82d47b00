package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaLoader;

class LoadCaptchaTask implements Runnable {
    
    final CaptchaFragment fragment;
    
    final CaptchaLoader loader;
    
    LoadCaptchaTask(final CaptchaFragment fragment2, final CaptchaLoader captchaLoader) {
        fragment = fragment2;
        loader = captchaLoader;
    }

    @Override
    public void run() {
        loader.load(new CaptchaIdCallback(this));
    }
}
