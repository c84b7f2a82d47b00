/*
 * Login callback for the account and password page. The spinner is shown in onStart and hidden in
 * onFinish. onResult casts its arguments and calls handleLoginResult. On success it shows a toast,
 * updates the LoginFacade flags, reports LOGINED and checks the bound phone. On failure it reports
 * false, maps the error code to a captcha, password, unknown-account or generic message, reports
 * UNLOGINED and re-initializes the page.
 */
package cn.selnemex.account.pages;

import android.view.View;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.model.LoginType;
import cn.selnemex.account.model.ResultStatus;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.pages.entry.CaptchaController;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.common.SpinningDialog;

import org.json.JSONObject;

/**
 * 登录回调
 * 
 */
class LoginResultCallback implements LoginCallback {

    /**
     * loadingView spans onStart to onFinish; username is passed to checkBoundPhone after success.
     */
    final AccountLoginPage fragment;
    final SpinningDialog loadingView;
    /**
     * The name later passed to checkBoundPhone, kept apart from the account in the response's
     * AccountDetail.
     */
    final String username;

    LoginResultCallback(AccountLoginPage fragment, SpinningDialog loadingView, String username) {
        this.fragment = fragment;
        this.loadingView = loadingView;
        this.username = username;
    }

    /** @see cn.selnemex.account.callback.LoginCallback#onStart() */
    @Override
    public void onStart() {
        AccountUiHelper.showDialog(this.loadingView);
    }

    /** @see cn.selnemex.account.callback.LoginCallback#onResult(java.lang.Object, java.lang.Object) */
    @Override
    public void onResult(Object response, Object extra) {
        // Any other argument types throw ClassCastException.
        handleLoginResult((SdkResponse) response, (AccountDetail) extra);
    }

    /** @see cn.selnemex.account.callback.LoginCallback#onFinish() */
    @Override
    public void onFinish() {
        AccountUiHelper.dismissDialog(this.loadingView);
    }

    /**
     * 登录回调 结果统一处理
     * 
     * @param response
     *            登录结果
     * @param detail
     *            账号信息
     */
    public void handleLoginResult(SdkResponse response, AccountDetail detail) {
        // 解析验证码信息
        Object objData = response.getData();
        JSONObject jsonObject = null;
        if (objData instanceof JSONObject) {
            jsonObject = (JSONObject) objData;
        }
        // Defaults to 0 when the data is not a JSONObject or the key is absent; only 1 forces a
        // captcha.
        int checkCaptcha = jsonObject != null ? jsonObject.optInt("isCheckCaptcha", 0) : 0;

        // 是否成功
        if (response.isSuccess()) {
            this.fragment.infoView.setVisibility(View.GONE);
            UiHelper.showMessage(fragment.getResources().getString(R.string.account_login_success),
                    ResultStatus.SUCCESS);
            // The succeeded flag is cleared, and auto login is marked pending only when a login
            // was started.
            LoginFacade.setLoginSucceeded(false);
            if(LoginFacade.isLoginStarted()) {
                LoginFacade.setAutoLoginPending(true);
            }

            // loginFrom is 1 unless the request set it.
            AccountComponent.getInstance().notifyAccountState(LoginStatus.LOGINED,
                    detail.getLoginFrom());

            // checkBoundPhone runs only while the fragment is still attached, since the result can
            // arrive after it is removed.
            if(fragment.isAdded()){
                fragment.checkBoundPhone(username);
            }
            
        } else {
            // Reported before the failure code is examined.
            this.fragment.finishWithResult(false);
            // The captcha loader is keyed by the account name.
            CaptchaController loader = new CaptchaController(this.fragment.captchaLayout, detail.getAccount(),
                    LoginType.Login);
            // The captcha check comes first, so a 101 response with isCheckCaptcha 1 shows the
            // captcha and skips the password-error branch.
            if ((response.getCode() == 13) || (response.getCode() == 12) || (checkCaptcha == 1)) {
                // 显示验证码
                TaskScheduler.postToMain(new ShowCaptchaRunnable(this, loader));
                // toast提示输入验证码
                if (response.getCode() == 13) {
                    // Only codes 13 and 12 show a toast; the flag alone shows the captcha
                    // silently.
                    UiHelper.showError(this.fragment.getResources().getString(R.string.account_input_validation_code));
                } else if (response.getCode() == 12) {
                    UiHelper.showError(this.fragment.getResources().getString(R.string.account_input_validation_code_error));
                }
            } else if (response.getCode() == 101) {
                // The captcha is refreshed only if it is already on screen.
                if (this.fragment.captchaLayout.getVisibility() == View.VISIBLE) {
                    TaskScheduler.postToMain(new RefreshCaptchaRunnable(this, loader));
                }
                // A wrong password leaves saved-password mode, clears the credential and shows the
                // inline password error.
                this.fragment.setSavedPasswordMode(false);
                this.fragment.setCredential("");
                this.fragment.infoView.setVisibility(View.VISIBLE);
                TextView tv = (TextView) this.fragment.findViewById(R.id.tv_account_info);
                tv.setText(fragment.getResources().getString(R.string.account_password_error));
            } else if (response.getCode() == 102) {
                // An unknown account shows the inline info view with the "not exist" text.
                this.fragment.findViewById(R.id.account_info_view).setVisibility(View.VISIBLE);
                TextView tv = (TextView) this.fragment.findViewById(R.id.tv_account_info);
                tv.setText(this.fragment.getString(R.string.account_no_exist));
            } else if(response.getCode() == 140){
                // Code 140 clears the stored credential without any message.
                this.fragment.setSavedPasswordMode(false);
                this.fragment.setCredential("");
            } else {
                // Any other code shows the server's message.
                UiHelper.showError(response.getMsg());
            }
            // UNLOGINED is reported for every failure code.
            AccountComponent.getInstance().notifyAccountState(LoginStatus.UNLOGINED, detail.getLoginFrom());

            // Runs after the failure has been handled.
            this.fragment.delayInit();
        }
    }
}
