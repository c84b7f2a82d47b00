/*
 * LoginCallback for SMS-code login or registration started from SmsCodeLoginRegisterFragment.
 * onStart shows the loading dialog and onFinish dismisses it, while onResult casts its arguments
 * and passes them to onLoginResult. On success it shows a login or registration message chosen by
 * the fragment's resultCode, reports LOGINED and finishes the activity. On failure it maps the
 * error code to a captcha refresh, an SMS field reset or a message, then reports UNLOGINED.
 */
package cn.selnemex.account.pages;

import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.model.LoginType;
import cn.selnemex.account.model.ResultStatus;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.pages.entry.CaptchaController;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.common.SpinningDialog;

/**
 * Handles the reply to a login or registration request and shows the loading dialog while it runs.
 */
class SmsLoginResultCallback implements LoginCallback {
    /**
     * The fragment's isAdded, resultCode, backEnabled, captchaLayout and activity are read or set
     * in onLoginResult.
     */
    final SmsCodeLoginRegisterFragment fragment;
    /**
     * Shown by onStart and dismissed by onFinish.
     */
    final SpinningDialog loadingDialog;

    SmsLoginResultCallback(SmsCodeLoginRegisterFragment fragment, SpinningDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResult(Object response, Object extra) {
        // A null response passes the cast and is treated as a failed request in onLoginResult.
        onLoginResult((SdkResponse) response, (AccountDetail) extra);
    }

    @Override
    public void onStart() {
        AccountUiHelper.showDialog(loadingDialog);
    }

    @Override
    public void onFinish() {
        AccountUiHelper.dismissDialog(loadingDialog);
    }

    public void onLoginResult(SdkResponse response, AccountDetail detail) {
        // The reply can arrive after the fragment is removed; resources and views must not be
        // touched then.
        if (!fragment.isAdded()) {
            return;
        }
        // A null response shows a generic failure and, unlike the other failures, reports no
        // account state.
        if (response == null) {
            UiHelper.showMessage("请求失败", ResultStatus.ERROR);
        } else if (response.isSuccess()) {
            // resultCode 27 picks the login-success message; any other value picks the
            // registration-success one.
            if (fragment.resultCode == 27) {
                UiHelper.showMessage(fragment.getString(R.string.account_login_success), ResultStatus.SUCCESS);
            } else {
                UiHelper.showMessage(fragment.getString(R.string.account_register_success), ResultStatus.SUCCESS);
            }
            LoginFacade.setLoginSucceeded(false);
            if (LoginFacade.isLoginStarted()) {
                LoginFacade.setAutoLoginPending(true);
            }
            // Once logged in, back finishes the activity instead of returning to earlier pages.
            fragment.backEnabled = false;
            // Reports LOGINED with the login source taken from detail, before the activity is
            // finished.
            AccountComponent.getInstance().notifyAccountState(LoginStatus.LOGINED, detail.getLoginFrom());
            response.getDataJson().optString("ucid");
            fragment.getActivity().finish();
        } else {
            // Codes 12 and 13 show the captcha section and load a new image. Code 137 clears the
            // SMS field. Codes 139 and 140 show the disabled-SMS toast when the disableSmsCode
            // switch is on. Any other code shows the server message.
            if (response.getCode() != 13 && response.getCode() != 12) {
                if (response.getCode() == 137) {
                    // The SMS field is cleared later on the main thread by ClearSmsInputTask,
                    // while the error shows at once.
                    TaskScheduler.postToMain(new ClearSmsInputTask(this));
                    UiHelper.showError("短信验证码错误，请重新输入");
                } else if (response.getCode() != 139 && response.getCode() != 140) {
                    if (response.getCode() != 13) {
                        UiHelper.showError(response != null ? response.getMsg() : "登录频繁!");
                    } else {
                        UiHelper.showError(response != null ? response.getMsg() : "服务器无响应!");
                    }
                } else if (FeatureSwitch.isSwitchOn("disableSmsCode")) {
                    UiHelper.showError(fragment.getActivity().getString(R.string.account_sms_disable_toast));
                } else {
                    UiHelper.showError(response.getMsg());
                }
            } else {
                // A new controller is built for each such failure, bound to captchaLayout, the
                // account from detail and the SMS login type.
                CaptchaController captchaController = new CaptchaController(fragment.captchaLayout,
                        detail.getAccount(), LoginType.SmsCodeLogin);
                // CaptchaController works on captchaLayout, so the refresh runs on the main
                // thread.
                TaskScheduler.postToMain(new CaptchaImageLoader(this, captchaController));
                // Code 13 asks the user to enter a captcha; code 12 says the entered one was
                // wrong.
                if (response.getCode() == 13) {
                    UiHelper.showError("请输入验证码!");
                } else {
                    UiHelper.showError("验证码输入错误!");
                }
            }
            // Every failed reply reports the UNLOGINED state.
            AccountComponent.getInstance().notifyAccountState(LoginStatus.UNLOGINED, detail.getLoginFrom());
        }
    }
}
