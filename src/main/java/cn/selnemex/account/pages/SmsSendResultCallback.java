/*
 * Result callback for sending an SMS code. It shows its loading dialog on start, dismisses it on
 * finish, and on a failed send either reports the error or opens the captcha page. A success needs
 * no work here, because the countdown started before the send keeps running. The captcha page
 * result comes back through CaptchaResultListener, which reaches the fragment through this object.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.common.SpinningDialog;

import org.json.JSONException;
import org.json.JSONObject;

class SmsSendResultCallback implements LoginCallback {
    final SmsCodeLoginRegisterFragment fragment;
    final String phone;
    final SpinningDialog loadingDialog;

    SmsSendResultCallback(SmsCodeLoginRegisterFragment fragment, SpinningDialog loadingDialog, String phoneNumber) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        phone = phoneNumber;
    }

    @Override
    public void onResult(Object response, Object extra) {
        onSmsSendResult((SdkResponse) response, extra);
    }

    @Override
    public void onStart() {
        AccountUiHelper.showDialog(loadingDialog);
    }

    @Override
    public void onFinish() {
        AccountUiHelper.dismissDialog(loadingDialog);
    }

    public void onSmsSendResult(SdkResponse response, Object extra) {
        Object data = response.getData();
        JSONObject jsonObject = null;
        if (data instanceof JSONObject) {
            jsonObject = (JSONObject) data;
        }
        // isCheckCaptcha counts as 0 when the data is not a JSONObject or lacks the key.
        int status = 0;
        if (jsonObject != null) {
            status = jsonObject.optInt("isCheckCaptcha", 0);
        }
        Logger.error("isCheckCaptcha>>>>" + status);
        if (!response.isSuccess()) {
            // Any failure ends the countdown, so the send button can be pressed again.
            fragment.stopCountdown();
            // Codes 13, 23 and 21, or isCheckCaptcha equal to 1, open the captcha page. Otherwise
            // code 12 is only logged, and any other code shows the server message. For example,
            // code 12 with isCheckCaptcha 1 still opens the captcha page.
            if (response.getCode() != 13 && response.getCode() != 23 && status != 1 && response.getCode() != 21) {
                if (response.getCode() == 12) {
                    Logger.warn("AccountSMSCodeRegisterFragment# SmsCodeSendCallback : captcha error");
                } else {
                    UiHelper.showError(response.getMsg());
                }
            } else {
                JSONObject captchaParam = new JSONObject();
                try {
                    captchaParam.put("phonenum", phone);
                    captchaParam.put("isNeedCaptcha", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The captcha page receives the phone under fragment_args, the same key this page
                // reads its own arguments from.
                FragmentArgs captchaInfo = new FragmentArgs();
                captchaInfo.text = phone;
                Bundle bundle = new Bundle();
                bundle.putParcelable("fragment_args", captchaInfo);
                FrameworkFacade.getInstance().getEnvironment().startFragmentForResult(
                        CaptchaFragment.class.getName(), bundle,
                        new CaptchaResultListener(this), false, 2);
            }
        }
    }
}
