/*
 * Handles the outcome of the SMS code request that CaptchaFragment starts. The loading dialog is
 * shown on start and dismissed on finish. The response code decides whether a result is returned,
 * a new captcha is loaded or an error is shown.
 */
package cn.selnemex.account.pages;

import org.json.JSONObject;

import cn.selnemex.R;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.common.SpinningDialog;

/** 发短信回调 */
class SmsSendCallback implements LoginCallback {

    final CaptchaFragment fragment;

    final SpinningDialog loadingDialog;
    
    SmsSendCallback(final CaptchaFragment fragment, final SpinningDialog spinningDialog) {
        this.fragment = fragment;
        this.loadingDialog = spinningDialog;
    }

    @Override
    public void onResult(Object response, Object extra) {
        handleSendResult((SdkResponse) response, extra);
    }

    @Override
    public void onStart() {
        AccountUiHelper.showDialog(loadingDialog);
    }

    @Override
    public void onFinish() {
        AccountUiHelper.dismissDialog(loadingDialog);
    }

    /**
     * 处理短信验证码发送结果
     */
    public void handleSendResult(SdkResponse response, Object extra) {
        // The optional isCheckCaptcha flag is read only when the data is a JSONObject; missing
        // data or a missing key counts as 0.
        JSONObject jsonObject = null;
        Object data = response.getData();
        if (data instanceof JSONObject) {
            jsonObject = (JSONObject) data;
        }
        int captchaRequired = jsonObject != null ? jsonObject.optInt("isCheckCaptcha", 0) : 0;
        // On success, result code 1 is stored on the fragment and then its activity is closed.
        if (response.isSuccess()) {
            // 发送成功，关闭页面
            fragment.finishWithResult(1);
            fragment.getActivity().finish();
        } else {// 发送失败
            // Codes 13, 21 and 23, or any failure with isCheckCaptcha equal to 1, fetch a new
            // captcha image through loadCaptchaImage. Code 13 then asks for the code to be
            // entered, and the others report it as wrong: code 23 reloads the image and shows the
            // code-error message. Code 12 is only logged. Code 27 is returned to the caller as a
            // result before the activity closes. Anything else shows the server's message.
            if ((response.getCode() == 13) || (response.getCode() == 23)
                    || captchaRequired == 1 || response.getCode() == 21) {
                fragment.loadCaptchaImage();
                if (response.getCode() == 13) {
                    UiHelper.showError(fragment.getString(R.string.account_input_validation_code));
                    return;
                } else {
                    UiHelper.showError(fragment.getString(R.string.account_input_validation_code_error));
                    return;
                }
            } else if (response.getCode() == 12) {
                Logger.debug("AccountSMSCodeRegisterFragment# SmsCodeSendCallback : captcha error");
                return;
            } else if (response.getCode() == 27){
            	fragment.finishWithResult(27);
            	fragment.getActivity().finish();
            	return;
            } else {
                UiHelper.showError(response.getMsg());
                return;
            }
        }
    }
}
