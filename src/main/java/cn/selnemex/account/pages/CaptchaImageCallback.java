package cn.selnemex.account.pages;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class CaptchaImageCallback implements ResultCallback {
    final CaptchaImageLoader loader;

    CaptchaImageCallback(CaptchaImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResult(Object obj, Object obj1) {
        // The first argument must be a String and the second a Drawable, or the casts throw
        // ClassCastException.
        onCaptchaLoaded((String) obj, (Drawable) obj1);
    }

    public void onCaptchaLoaded(String errMsg, Drawable captchaImage) {
    }
}
