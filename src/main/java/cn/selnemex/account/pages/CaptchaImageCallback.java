/*
 * Adapts the generic two-value result callback into a typed captcha hook. The id is cast to String
 * and the image to Drawable, then both are passed to onCaptchaLoaded.
 */
package cn.selnemex.account.pages;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class CaptchaImageCallback implements ResultCallback {
    final CaptchaImageLoader loader;

    CaptchaImageCallback(CaptchaImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(Object captchaId, Object captchaImage) {
        // A value of any other type throws ClassCastException here.
        onCaptchaLoaded((String) captchaId, (Drawable) captchaImage);
    }

    public void onCaptchaLoaded(String captchaId, Drawable captchaImage) {
    }
}
