package cn.selnemex.account.pages;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class CaptchaIdCallback implements ResultCallback {
    final LoadCaptchaTask task;
    
    CaptchaIdCallback(final LoadCaptchaTask loadCaptchaTask) {
        task = loadCaptchaTask;
    }

    @Override
    public void onResult(Object key, Object value) {
        setCaptchaId((String) key, (Drawable) value);
    }

    public void setCaptchaId(String captchaId, Drawable captchaImage2) {
        task.fragment.captchaId = captchaId;
    }
}
