/*
 * Login callback for the bind-phone flow. The spinner is shown in onStart and dismissed in
 * onFinish. onResult casts its arguments and passes them to handleBindResult. On success it
 * reports a true result and closes the activity. On failure it reports false, then either opens a
 * bind-phone web page (code 132) or shows the server message, re-initializes the page and stores a
 * result bundle with result=false.
 */
package cn.selnemex.account.pages;

import android.content.res.Resources;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.SessionToken;
import cn.selnemex.ui.common.SpinningDialog;

import org.json.JSONObject;

/**
 * 绑定手机号登录回调
 */
class BindPhoneCallback implements LoginCallback {

    /**
     * fragment supplies stats, the activity and delayInit; dialog is the spinner shown from onStart
     * to onFinish.
     */
    final AccountLoginPage fragment;
    /**
     * Spinner owned by this callback, visible from onStart until onFinish.
     */
    final SpinningDialog dialog;

    BindPhoneCallback(AccountLoginPage fragment, SpinningDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /** @see cn.selnemex.account.callback.LoginCallback#onStart() */
    @Override
    public void onStart() {
        AccountUiHelper.showDialog(this.dialog);
    }

    /** @see cn.selnemex.account.callback.LoginCallback#onResult(java.lang.Object, java.lang.Object)*/
    @Override
    public void onResult(Object response, Object extra) {
        // response must be an SdkResponse and extra a SessionToken, or the cast throws
        // ClassCastException.
        handleBindResult((SdkResponse) response, (SessionToken) extra);
    }

    /** @see cn.selnemex.account.callback.LoginCallback#onFinish() */
    @Override
    public void onFinish() {
        AccountUiHelper.dismissDialog(this.dialog);
    }

    /**
     * 登录回调 结果统一处理
     * 
     * @param response 登录结果
     * @param sessionToken 登录ST对象
     */
    public void handleBindResult(SdkResponse response, SessionToken sessionToken) {
        Object objData = response.getData();
        JSONObject jsonObject = null;
        if (objData instanceof JSONObject) {
            jsonObject = (JSONObject) objData;
        }
        // 是否成功
        if (response.isSuccess()) {
            // The result is reported before the activity is finished.
            this.fragment.finishWithResult(true);

            fragment.getActivity().finish();
        } else {
            this.fragment.finishWithResult(false);

            // Code 132 opens ChangePasswordFragment with the bind-phone URL, passed under
            // "fragment_args", which that fragment reads in onCreateView.
            if (response.getCode() == 132) {
                // The keyboard is hidden for the current focus before the web page opens.
                AccountUiHelper.hideKeyboard(this.fragment.getActivity().getCurrentFocus());

                FragmentArgs args = new FragmentArgs();
                Resources r = this.fragment.app.getResources();
                args.url = r.getString(R.string.account_bind_phone_url);
                Bundle bundle = new Bundle();
                bundle.putParcelable("fragment_args", args);
                FrameworkFacade.getInstance().getEnvironment().startFragment(cn.selnemex.account.pages.ChangePasswordFragment.class.getName(),
                        bundle);
            } else {
                UiHelper.showError(response.getMsg());
            }

            // Runs for every failure code, after that code's message or page has been handled.
            this.fragment.delayInit();
            Bundle b = new Bundle();
            b.putBoolean("result", false);
            this.fragment.setResultBundle(b);
        }
    }
}
