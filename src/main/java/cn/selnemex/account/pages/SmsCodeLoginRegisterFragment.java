/*
 * Drives one page that either logs in or registers with a phone number and an SMS code; layout,
 * title, texts and reported actions all switch on resultCode. Arguments supply the phone, the mode
 * and the source page. The send button starts a 60-second countdown and sends the code; a failed
 * send may open a captcha page, whose result restarts the countdown and fills captchaCode and
 * captchaId. While the countdown runs, an SMS content observer is registered. submitLogin
 * validates the inputs in order and hands an AccountDetail to LoginManager with a result callback
 * that owns a loading dialog.
 */
package cn.selnemex.account.pages;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.AbstractBaseAccountActivity;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.AccountUtils;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.ColoredLinkSpan;
import cn.selnemex.library.util.ColoredTextBuilder;
import cn.selnemex.ui.common.SpinningDialog;
import cn.selnemex.ui.title.SubToolBar;

import java.util.Timer;

public class SmsCodeLoginRegisterFragment extends AbstractBaseAccountActivity implements TextWatcher, View.OnClickListener {

    private TextView hintText;

    private Button loginButton;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    /**
     * Package-visible because ClearEmptySmsInputTask, ClearSmsInputTask and CountdownTick reach
     * the SMS field and the send button directly.
     */
    EditText smsCodeInput;
    Button sendSmsButton;
    private RelativeLayout passwordLayout;
    private RelativeLayout confirmPasswordLayout;
    private SubToolBar toolBar;
    private TextView agreementText;
    private View infoView;
    private View dividingLine;
    private View dividingLineOne;
    LinearLayout captchaLayout;
    private EditText captchaInput;
    /**
     * Created once by startCountdown and then reused; it unregisters itself on the first change it
     * sees, so each countdown start registers it again.
     */
    SmsContentObserver smsObserver;

    /**
     * Seconds still to show on the send button; CountdownTick decrements it and stopCountdown
     * resets it to 60.
     */
    int countdownSeconds = 60;
    private String fromPageType;
    /**
     * Non-null exactly while a countdown runs; stopCountdown uses it as the running flag.
     */
    private Timer countdownTimer = null;
    /**
     * Stays empty when no fragment_args are passed.
     */
    private String phone = "";
    /**
     * Set from the captcha page result; when non-empty it replaces whatever is typed in
     * captchaInput at submit time.
     */
    String captchaCode = "";
    String captchaId = "";

    // 27 means SMS code login, any other value means registration
    int resultCode = 27;
    /**
     * When false, back finishes the whole current activity instead of taking the normal back step.
     */
    boolean backEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call, so later calls keep the existing rootView instead of
        // building a new tree.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.account_smscode_login_register_page, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getBundleArguments();
        // Without fragment_args the defaults remain: an empty phone, resultCode 27 and a null
        // fromPageType, which leaves the hint and the title unset.
        if (bundle != null && bundle.containsKey("fragment_args")) {
            FragmentArgs smsAuthInfo = (FragmentArgs) bundle.getParcelable("fragment_args");
            phone = smsAuthInfo.text;
            // A missing resultCode key reads as 0 here, which selects registration mode.
            resultCode = bundle.getInt("resultCode");
            fromPageType = bundle.getString("from_page_type");
        }
        // Order matters: the title needs the arguments read above, and updateHintAndButtons and
        // initAgreementLinks use views bound in bindViews.
        setupToolBar();
        bindViews();
        updateHintAndButtons();
        initAgreementLinks();
    }

    private void initAgreementLinks() {
        // Agreement links are built only in registration mode, the only mode in which
        // agreementText is visible.
        if (resultCode != 27) {
            SpannableString spanStr = new SpannableString(getString(R.string.account_confirm_agree));
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            ColoredLinkSpan licenseSpan = new ColoredLinkSpan(getActivity(), spanStr.toString(),
                    getResources().getColor(R.color.color_ff8a00), new LicenseLinkListener(this));
            licenseSpan.setUnderlineEnabled(false);
            // Offsets 9 to 18 and 19 to the end are fixed positions inside the
            // account_confirm_agree text. If that string changes, the offsets must move too, or
            // the spans cover the wrong words; a string that is too short makes setSpan throw.
            spanStr.setSpan(licenseSpan, 9, 18, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ColoredLinkSpan privacySpan = new ColoredLinkSpan(getActivity(), spanStr.toString(),
                    getResources().getColor(R.color.color_ff8a00), new PrivacyLinkListener(this));
            privacySpan.setUnderlineEnabled(false);
            spanStr.setSpan(privacySpan, 19, spanStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setText(spanStr);
        }
    }

    private void updateHintAndButtons() {
        String maskedPhone = phone;
        // Only an 11-digit number is masked, keeping the first three and last four digits:
        // 12345678901 becomes 123****8901. A number of any other length is shown as is.
        if (phone.length() == 11) {
            maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        // Coming from register in login mode, or from SMS login in registration mode, the hint is
        // a formatted string with the masked phone. The other two combinations build a two-colored
        // send-target line, and an unknown source leaves the hint unchanged.
        if ("bundle_from_register".equals(fromPageType)) {
            if (resultCode == 27) {
                hintText.setText(String.format(getString(R.string.account_phone_registered), maskedPhone));
            } else {
                Spannable spannable = new ColoredTextBuilder(context)
                        .setColorRes(R.color.account_hint_text_color)
                        .append(context.getString(R.string.account_send_target_phone))
                        .setColorRes(R.color.account_hint_color_de5039)
                        .append("" + maskedPhone).build();
                hintText.setText(spannable);
            }
        } else if ("bundle_from_sms_login".equals(fromPageType)) {
            if (resultCode == 27) {
                Spannable spannable = new ColoredTextBuilder(context)
                        .setColorRes(R.color.account_hint_text_color)
                        .append(context.getString(R.string.account_send_target_phone))
                        .setColorRes(R.color.account_hint_color_de5039)
                        .append("" + maskedPhone).build();
                hintText.setText(spannable);
            } else {
                hintText.setText(String.format(getString(R.string.account_phone_no_register), maskedPhone));
            }
        }
        // Login mode hides the password, confirm, info, agreement and divider views; registration
        // shows them all, and each mode sets its own label on the main button.
        if (resultCode == 27) {
            passwordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            agreementText.setVisibility(View.GONE);
            dividingLineOne.setVisibility(View.GONE);
            dividingLine.setVisibility(View.GONE);
            loginButton.setText(getString(R.string.account_login));
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            agreementText.setVisibility(View.VISIBLE);
            dividingLine.setVisibility(View.VISIBLE);
            dividingLineOne.setVisibility(View.VISIBLE);
            loginButton.setText(getString(R.string.account_register));
        }
    }

    private void bindViews() {
        loginButton = (Button) findView(R.id.btn_account_smscode_login);
        loginButton.setOnClickListener(this);
        sendSmsButton = (Button) findView(R.id.btn_account_send_smscode);
        sendSmsButton.setOnClickListener(this);
        // The countdown starts as soon as the views are bound, so the send button is disabled for
        // the first 60 seconds; sendSmsButton must be bound before this call.
        startCountdown();
        passwordLayout = (RelativeLayout) findView(R.id.rl_input_password);
        confirmPasswordLayout = (RelativeLayout) findView(R.id.rl_confirm_password);
        hintText = (TextView) findView(R.id.account_send_sms_code_hint);
        agreementText = (TextView) findView(R.id.tv_service_items);
        passwordInput = (EditText) findView(R.id.account_register_password_et);
        passwordAgainInput = (EditText) findView(R.id.account_register_password_et_again);
        smsCodeInput = (EditText) findView(R.id.et_account_login_smscode_input);
        dividingLine = findView(R.id.dividing_line);
        dividingLineOne = findView(R.id.dividing_line_one);
        // Only the SMS code field drives the login button's enabled state through this
        // TextWatcher.
        smsCodeInput.addTextChangedListener(this);
        infoView = findView(R.id.account_info_view);
        TextView infoText = (TextView) findView(R.id.tv_account_info);
        infoText.setText(getResources().getString(R.string.account_password_length_contain_limit));
        smsCodeInput.setOnKeyListener(new SmsInputKeyListener(this));

        captchaLayout = (LinearLayout) findView(R.id.account_section_captcha_linearlayout);
        // The captcha row starts hidden, and while it is hidden submitLogin does not require a
        // captcha value.
        captchaLayout.setVisibility(View.GONE);
        captchaInput = (EditText) findView(R.id.account_captcha_edittext);
        captchaInput.setOnKeyListener(new CaptchaInputKeyListener(this));

        // Posted to the main thread so that it runs after this setup pass.
        TaskScheduler.postToMain(new ClearEmptySmsInputTask(this));
    }

    private void setupToolBar() {
        toolBar = (SubToolBar) findView(R.id.header_bar);
        toolBar.setActionListener(new ToolBarActionListener(this));
        toolBar.setSubToolBarBackGround(getResources().getColor(R.color.white));
        toolBar.setBtnBackIconRes(R.drawable.nav_icon_back_black);
        ((TextView) toolBar.getTitleView()).setTextColor(getResources().getColor(R.color.color_333333));
        // The title follows resultCode the same way for both known sources; an unknown source
        // leaves the title unset.
        if ("bundle_from_register".equals(fromPageType)) {
            if (resultCode == 27) {
                toolBar.setTitle(context.getString(R.string.account_sms_code_login));
            } else {
                toolBar.setTitle(context.getString(R.string.account_register));
            }
        } else if ("bundle_from_sms_login".equals(fromPageType)) {
            if (resultCode == 27) {
                toolBar.setTitle(context.getString(R.string.account_sms_code_login));
            } else {
                toolBar.setTitle(context.getString(R.string.account_register));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The countdown starts before the send; if the send fails, SmsSendResultCallback stops
            // it again, which re-enables the button.
            case R.id.btn_account_send_smscode:
                startCountdown();
                sendSmsCode();
                reportSendSmsClick();
                break;
            case R.id.btn_account_smscode_login:
                submitLogin();
                reportLoginClick();
                break;
            default:
                break;
        }
    }

    private void reportSendSmsClick() {
        // The send click is reported with zc for the register source, dl for SMS login and null
        // for any other source.
        String fromPage = null;
        if ("bundle_from_register".equals(fromPageType)) {
            fromPage = "zc";
        } else if ("bundle_from_sms_login".equals(fromPageType)) {
            fromPage = "dl";
        }
        ActionDispatcher.getInstance().dispatch("btn_again", fromPage);
    }

    private void reportLoginClick() {
        String fromPage = null;
        if ("bundle_from_register".equals(fromPageType)) {
            fromPage = "zc";
        } else if ("bundle_from_sms_login".equals(fromPageType)) {
            fromPage = "dl";
        }
        // The reported action name follows the mode, not the source page.
        if (resultCode == 27) {
            ActionDispatcher.getInstance().dispatch("btn_signin", fromPage);
        } else {
            ActionDispatcher.getInstance().dispatch("btn_signup", fromPage);
        }
    }

    /**
     * Shared by the login button and the Enter key in the SMS and captcha fields. Checks run in
     * this order and stop at the first failure with an error message: phone, then password present
     * and matching (registration only), then SMS code, then captcha when its row is shown.
     */
    final void submitLogin() {
        String phoneNumber = phone;
        if (!AccountUtils.isValidPhone(phoneNumber)) {
            UiHelper.showError("手机号码不正确");
            return;
        }
        String password = passwordInput.getText().toString();
        String passwordConfirm = passwordAgainInput.getText().toString();
        if (StringUtils.isBlank(password) && resultCode != 27) {
            UiHelper.showError("请输入密码！");
            return;
        }
        // For example, in registration mode a password of abc with a confirmation of abd stops
        // here; in login mode both password fields are ignored even if filled.
        if (password != null && !password.equals(passwordConfirm) && resultCode != 27) {
            UiHelper.showError("两次输入密码不一致！");
            return;
        }
        String smsCode = smsCodeInput.getText().toString();
        if (StringUtils.isBlank(smsCode)) {
            UiHelper.showError("请输入短信验证码！");
            return;
        }
        String captchaValue = captchaInput == null ? "" : captchaInput.getText().toString();
        if (captchaLayout.isShown() && StringUtils.isEmpty(captchaValue)) {
            UiHelper.showError("请输入图形验证码！");
            return;
        }
        // A captcha returned by the captcha page wins over the typed value.
        if (!TextUtils.isEmpty(captchaCode)) {
            captchaValue = captchaCode;
        }
        AccountDetail login = new AccountDetail();
        login.setAccount(phoneNumber);
        login.setLoginType(3);
        login.setPassword(password);
        login.setSmsCode(smsCode);
        login.setSavePassword(true);
        login.setAutoLogin(true);
        login.setCaptcha(captchaValue);
        login.setCaptchaId(captchaId);
        login.setEncryptType(0);
        login.setLocked(false);
        login.setLoginFrom(1);
        // Each submit creates a new loading dialog and a new result callback.
        LoginManager.login(login, createLoginCallback());
    }

    private LoginCallback createLoginCallback() {
        SpinningDialog dialog = AccountUiHelper.createLoadingDialog(getActivity(), "正在轻松登录...");
        return new SmsLoginResultCallback(this, dialog);
    }

    private void sendSmsCode() {
        // The typed captcha goes with the send request, or an empty string when the field is
        // absent.
        String captcha = captchaInput == null ? "" : captchaInput.getText().toString();
        String phoneNumber = phone;
        if (AccountUtils.isValidPhone(phoneNumber)) {
            LoginManager.sendSmsCode(phoneNumber, captcha, "", createSmsSendCallback(phoneNumber));
        } else {
            UiHelper.showError("请输入正确的手机号码");
        }
    }

    private LoginCallback createSmsSendCallback(String phoneNumber) {
        SpinningDialog dialog = AccountUiHelper.createLoadingDialog(getActivity(), "正在发送短信验证码");
        return new SmsSendResultCallback(this, dialog, phoneNumber);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty SMS code enables the login button; the other fields are checked only at
        // submit.
        if (s.length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Called on the Timer thread; views are touched only inside the posted CountdownTick.
     */
    final void updateCountdown() {
        TaskScheduler.postToMain(new CountdownTick(this));
    }

    public void startCountdown() {
        // A restart first stops the running timer, which resets the seconds to 60 and unregisters
        // the observer, so this method never leaves two timers running.
        if (countdownTimer != null) {
            stopCountdown();
        }
        if (smsObserver == null) {
            smsObserver = new SmsContentObserver(this, new Handler());
        }
        // Watches the SMS provider URI and its descendants. Registration happens on every start
        // because the observer unregisters itself after its first change.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        sendSmsButton.setEnabled(false);
        countdownTimer = new Timer();
        // With zero delay and a one-second period, the ticks at 0, 1 … 59 s show 60 down to 1, and
        // the tick at 60 s finds 0 and stops the countdown.
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);
    }

    @Override
    public void onDetach() {
        // Stops the timer so no more ticks post to a detached fragment, and unregisters the
        // observer.
        stopCountdown();
        super.onDetach();
    }

    public void stopCountdown() {
        // The button text and the seconds are reset only if a countdown was running; the observer
        // is unregistered in either case.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
            countdownSeconds = 60;
            sendSmsButton.setText("重新发送");
            sendSmsButton.setEnabled(true);
        }
        context.getContentResolver().unregisterContentObserver(smsObserver);
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) {
            super.onBackPressed();
        } else {
            getEnvironment().getCurrentActivity().finish();
        }
    }
}
