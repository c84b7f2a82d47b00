/*
 * Main-thread task that asks a CaptchaController to show its captcha, passing a CaptchaIdCallback
 * that writes the resulting id back to this task's CaptchaFragment.
 */
package cn.selnemex.account.pages;

import cn.selnemex.account.pages.entry.CaptchaController;

class LoadCaptchaTask implements Runnable {
    
    final CaptchaFragment fragment;
    
    final CaptchaController loader;
    
    LoadCaptchaTask(final CaptchaFragment fragment2, final CaptchaController captchaLoader) {
        fragment = fragment2;
        loader = captchaLoader;
    }

    @Override
    public void run() {
        loader.show(new CaptchaIdCallback(this));
    }
}
