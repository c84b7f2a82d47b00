/*
 * Receives the result of the send-SMS-code request for AccountInputPhonePage. It shows the loading
 * dialog on start and dismisses it on finish. handleLoginResult then opens the next page, shows
 * the server message, or opens CaptchaFragment.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.ui.common.SpinningDialog;

import org.json.JSONObject;

class SendCodeCallback implements LoginCallback {
    final AccountInputPhonePage page;
    final SpinningDialog dialog;
    final String phone;

    SendCodeCallback(AccountInputPhonePage page, SpinningDialog dialog, String phone) {
        this.page = page;
        this.dialog = dialog;
        this.phone = phone;
    }


    @Override
    public void onResult(Object response, Object extra) {
        this.handleLoginResult((SdkResponse) response, extra);

    }

    @Override
    public void onStart() {
        AccountUiHelper.showDialog(dialog);
    }

    @Override
    public void onFinish() {
        AccountUiHelper.dismissDialog(dialog);
    }

    public void handleLoginResult(SdkResponse response, Object extra) {
        Object data = response.getData();
        JSONObject jsonObject = null;
        if (data instanceof JSONObject) {
            jsonObject = (JSONObject) data;
        }

        // isCheckCaptcha is read only when the response data is a JSONObject; otherwise, or when
        // the key is absent, it counts as 0.
        int checkCaptcha = jsonObject != null ? jsonObject.optInt("isCheckCaptcha", 0) : 0;
        if (response.isSuccess()) {
            page.openNextPage(this.phone, response.getCode());
        } else if (response.getCode() != 13 && response.getCode() != 12 && checkCaptcha != 1 && response.getCode() != 21 && response.getCode() != 23) {
            if (response.getCode() == 27) {
                page.openNextPage(this.phone, response.getCode());
            } else {
                UiHelper.showError(response.getMsg());
            }
        } else {
            FragmentArgs args = new FragmentArgs();
            args.text = this.phone;
            Bundle bundle = new Bundle();
            bundle.putParcelable("fragment_args", args);
            // The captcha outcome comes back through PhoneCaptchaResultListener, which opens the
            // next page itself.
            FrameworkFacade.getInstance().getEnvironment().startFragmentForResult(CaptchaFragment.class.getName(), bundle, new PhoneCaptchaResultListener(this), false, false);
            // Only codes 13 and 12 add a toast over the captcha page; 21, 23 and the
            // isCheckCaptcha case open it without one.
            if (response.getCode() == 13) {
                UiHelper.showError(this.page.getString(R.string.account_input_validation_code));
            } else if (response.getCode() == 12) {
                UiHelper.showError(this.page.getString(R.string.account_input_validation_code_error));
            }
        }
    }
}
