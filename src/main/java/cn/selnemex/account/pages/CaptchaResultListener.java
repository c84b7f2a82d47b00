/*
 * Receives the result of the captcha page opened after a failed SMS send and hands the captcha
 * back to the SMS page.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.IResultListener;
import cn.selnemex.library.diagnostics.log.Logger;

class CaptchaResultListener extends IResultListener {
    final SmsSendResultCallback callback;

    CaptchaResultListener(SmsSendResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onResult(Bundle bundle) {
        // A null bundle leaves the countdown stopped, so the send button stays enabled. Otherwise
        // the countdown restarts, and the stored captcha code and id go with the next submitLogin.
        if (bundle != null) {
            callback.fragment.startCountdown();
            callback.fragment.captchaCode = bundle.getString("bundle_captcha_code");
            callback.fragment.captchaId = bundle.getString("bundle_captcha_id");
            Logger.error("bundle>>>>" + bundle.getString("bundle_captcha_id") + ">>>" + bundle.getString("bundle_captcha_code"));
        }
    }
}
