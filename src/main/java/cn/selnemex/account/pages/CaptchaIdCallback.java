/*
 * Takes the captcha loader's result and records the captcha id on the fragment, where
 * submitCaptcha later sends it with the SMS request.
 */
package cn.selnemex.account.pages;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class CaptchaIdCallback implements ResultCallback {
    final LoadCaptchaTask task;
    
    CaptchaIdCallback(final LoadCaptchaTask loadCaptchaTask) {
        task = loadCaptchaTask;
    }

    /**
     * The first argument is cast to String and the second to Drawable, so a value of another type
     * throws ClassCastException; only the id is stored.
     */
    @Override
    public void onResult(Object captchaId, Object captchaImage) {
        setCaptchaId((String) captchaId, (Drawable) captchaImage);
    }

    public void setCaptchaId(String captchaId, Drawable captchaImage) {
        task.fragment.captchaId = captchaId;
    }
}
