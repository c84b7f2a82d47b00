/*
 * Dialog page that sends an SMS verification code to a phone number, asking for an image captcha
 * first when the server wants one. The phone comes from the "fragment_args" argument. A
 * CaptchaController fills the hidden captcha section and returns a captcha id through
 * LoadCaptchaTask and CaptchaIdCallback. Submitting checks the input and calls
 * LoginManager.sendSmsCode with the typed code and that id. SmsSendCallback then turns the reply
 * into a result bundle, a new captcha or an error message.
 */
package cn.selnemex.account.pages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.AbstractDialogAccountActivity;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.AccountUtils;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.account.model.LoginType;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.pages.entry.CaptchaController;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.common.SpinningDialog;

/**
 * 验证码登录页
 *
 */
public class CaptchaFragment extends AbstractDialogAccountActivity implements View.OnClickListener {

    /** 验证码区域布局 */
    private LinearLayout captchaSection;

    /** 手机号 */
    private String phoneNumber = "";

    /** 验证码 ID */
    String captchaId = "";

    /** 是否需要显示验证码 */
    private boolean captchaRequired = true;

    /** 验证码输入框 */
    EditText captchaEdit;

    /**
     * The root view is inflated once and kept. When the view is created again, the saved layout
     * params are put back on the reused root before the superclass builds the dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_captcha_validation_dialog, container, false);
            this.layoutParams = rootView.getLayoutParams();
        } else {
            if (this.layoutParams != null) {
                rootView.setLayoutParams(this.layoutParams);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews must run before loadCaptchaImage because the loader needs captchaSection.
        // phoneNumber must be read from the arguments before that too, because the controller
        // copies it when constructed. Without arguments the phone stays "" and a later submit
        // fails the phone check.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        Bundle args = getBundleArguments();
        if (args != null && args.containsKey("fragment_args")) {
            FragmentArgs fragmentArgs = args.getParcelable("fragment_args");
            this.phoneNumber = fragmentArgs.text;
        }
        loadCaptchaImage();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    // 初始化 views
    private void initViews() {
        // The account line shows the phone of a login that is already in progress, if there is
        // one.
        if (LoginFacade.isLoginStarted()) {
            LoginParams loginInfo = LoginFacade.getLoginInfo();
            if (loginInfo != null) {
                ((TextView) findViewById(R.id.account_login_info)).setText(loginInfo.getPhone());
            }
        }
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        captchaSection = (LinearLayout) findViewById(R.id.account_section_captcha_linearlayout);
        // Stays hidden until the captcha loader fills it; while it is hidden, submitCaptcha
        // accepts an empty code.
        captchaSection.setVisibility(View.GONE);
        captchaEdit = (EditText) findViewById(R.id.account_captcha_edittext);

        // 验证码输入框添加回车监听
        captchaEdit.setOnKeyListener(new CaptchaEnterKeyListener(this));

        // Posted to the main queue rather than run now, so focus and the keyboard come after view
        // setup has returned.
        TaskScheduler.postToMain(new ShowKeyboardTask(this));
    }

    // 加载验证码图片
    final void loadCaptchaImage() {
        // Each call builds a new controller with the current phone. A reload after a failed send
        // therefore fetches a new captcha and, through CaptchaIdCallback, replaces captchaId.
        CaptchaController loader = new CaptchaController(captchaSection, phoneNumber,LoginType.iossendsms);
        TaskScheduler.postToMain(new LoadCaptchaTask(this, loader));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_left:
                // Cancelling while not logged in reports UNLOGINED with code -1 before the
                // activity closes; a logged-in session closes with no notification.
                if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
                    cn.selnemex.account.AccountComponent.getInstance().notifyAccountState(
                            LoginStatus.UNLOGINED, -1);
                }
                getActivity().finish();
                break;
            case R.id.btn_right:
                submitCaptcha();
                break;
        }
    }

    // 提交验证码
    private void submitCaptcha() {
        String captcha = captchaEdit == null ? "" : captchaEdit.getText().toString();
        // An empty code is rejected only while the captcha section is on screen. With the section
        // hidden, the request goes out with an empty code and the current captchaId.
        if (captchaSection.isShown() && StringUtils.isEmpty(captcha)) {
            UiHelper.showError(getString(R.string.account_input_validation_code));
            return;
        }
        String phone = phoneNumber;
        // The phone is checked after the captcha, so a missing code is reported before a bad
        // number.
        if (AccountUtils.isValidPhone(phone)) {
            LoginManager.sendSmsCode(phone, captcha, captchaId, createSendCallback(phone));
        } else {
            UiHelper.showError(getString(R.string.account_input_right_phone_number));
        }
    }

    private LoginCallback createSendCallback(String phone) {
        // The loading dialog is created here but is shown and dismissed by SmsSendCallback in
        // onStart and onFinish.
        SpinningDialog loadingDialog = AccountUiHelper.createLoadingDialog(getActivity(),
                getString(R.string.account_sending_msg_code));
        return new SmsSendCallback(this, loadingDialog);
    }


    // 返回验证结果
    final void finishWithResult(int resultCode) {
        // Stores the outcome for the caller: "result" set to true, the given resultCode (1 on
        // success, 27 from SmsSendCallback), and the captcha id and code under the bundle_captcha
        // keys. With an empty field it only shows an error and sets no result.
        String captcha = captchaEdit.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            UiHelper.showError(getString(R.string.account_input_validation_code));
            return;
        }
        Bundle result = new Bundle();
        result.putBoolean("result", true);
        result.putInt("resultCode", resultCode);
        result.putString("bundle_captcha_id", captchaId);
        result.putString("bundle_captcha_code", captcha);
        setResultBundle(result);
    }
}
