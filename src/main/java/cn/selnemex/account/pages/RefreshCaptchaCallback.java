package cn.selnemex.account.pages;

import android.graphics.drawable.Drawable;

import cn.selnemex.account.session.ResultCallback;

class RefreshCaptchaCallback implements ResultCallback {

    final RefreshCaptchaRunnable parent;

    RefreshCaptchaCallback(RefreshCaptchaRunnable parent) {
        this.parent = parent;
    }

    /** @see cn.selnemex.account.session.ResultCallback#onResult(java.lang.Object, java.lang.Object) */
    @Override
    public void onResult(Object resultCode, Object errorMsg) {
        // resultCode must be a String URL and errorMsg a Drawable, or the cast throws
        // ClassCastException.
        onCaptchaLoaded((String) resultCode, (Drawable) errorMsg);
    }

    /** 刷新验证码回调 */
    public void onCaptchaLoaded(String url, final Drawable d) {
    }
}
