package cn.selnemex.account.pages;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class ShowCaptchaCallback implements ResultCallback {

    final ShowCaptchaRunnable parent;

    ShowCaptchaCallback(ShowCaptchaRunnable parent) {
        this.parent = parent;
    }

    
    /** @see cn.selnemex.account.session.ResultCallback#onResult(java.lang.Object, java.lang.Object)*/
    @Override
    public void onResult(Object captchaId, Object captchaImage) {
        // captchaId must be a String and captchaImage a Drawable, or the cast throws
        // ClassCastException.
        onCaptchaLoaded((String) captchaId, (Drawable) captchaImage);        
    }
    
    /** 显示验证码回调 */
    public void onCaptchaLoaded(String captchaId, final Drawable captchaImage) {
    }

}
