/*
 * Shows a phone-number screen that asks the server to send an SMS code and then opens
 * SmsCodeLoginRegisterFragment. onCreateView inflates the layout once and reads the caller's
 * bundle. onViewCreated wires the views and toolbar and may prefill the number. The send button or
 * the Enter key (through PhoneEnterKeyListener) then calls sendSmsCode. The from_page_type value
 * read from the bundle picks the toolbar title, the button text and the statistics action, and it
 * is passed on to the next page. SendCodeCallback shows and dismisses the loading dialog around
 * the request and calls back into openNextPage.
 */
package cn.selnemex.account.pages;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.AbstractBaseAccountActivity;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.AccountUtils;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.common.SpinningDialog;
import cn.selnemex.ui.title.SubToolBar;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInputPhonePage extends AbstractBaseAccountActivity implements TextWatcher, View.OnClickListener {

    private EditText captchaEditText;

    /**
     * Package-private so ShowKeyboardRunnable can read the text and focus this field.
     */
    EditText phoneEditText;

    private Button sendButton;

    private ImageView clearButton;

    private SubToolBar toolBar;

    private View infoView;

    /**
     * Set by readArguments, with "" when the bundle has no from_page_type. The page checks only
     * "bundle_from_register" and "bundle_from_sms_login". Any other value leaves the layout's
     * default title and button text and sends no statistics action.
     */
    private String fromPageType;

    /**
     * Passed unchanged to LoginManager.sendSmsCode as the captcha id. It is never reassigned in this
     * class, so it stays "".
     */
    private String captchaId = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when rootView is still null, so a recreated view reuses it;
        // readArguments still runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_input_phone_page, container, false);
        }
        // Must run before onViewCreated, because initToolBar and onClick read the fromPageType set
        // here.
        readArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @TargetApi(12)
    private void readArguments() {
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            // A missing key becomes "" so the equals checks elsewhere never see null.
            fromPageType = bundle.getString("from_page_type") == null ? "" : bundle.getString("from_page_type");
            // The class loader is set before getParcelable so the bundle can rebuild the
            // FragmentArgs object.
            bundle.setClassLoader(FragmentArgs.class.getClassLoader());
            if (bundle.containsKey("fragment_args")) {
                FragmentArgs args = bundle.getParcelable("fragment_args");
                // Type 1 shows args.text in the login info label; other types leave the label as
                // the layout has it.
                if (args.type == 1) {
                    ((TextView) findView(R.id.account_login_info)).setVisibility(View.VISIBLE);
                    ((TextView) findView(R.id.account_login_info)).setText(args.text);
                }
            }
        }
    }

    private void initViews() {
        LoginParams info = LoginFacade.getLoginInfo();
        // This runs in onViewCreated, after readArguments, so it replaces any text set there with
        // the saved phone, or hides the label when there is no login info or the phone is blank.
        if (info != null && !StringUtils.isBlank(info.getPhone())) {
            ((TextView) findView(R.id.account_login_info)).setText(info.getPhone());
        } else {
            ((TextView) findView(R.id.account_login_info)).setVisibility(View.GONE);
        }
        sendButton = (Button) findView(R.id.btn_account_smscode);
        sendButton.setOnClickListener(this);
        clearButton = (ImageView) findView(R.id.iv_del_view);
        clearButton.setOnClickListener(this);
        phoneEditText = (EditText) findView(R.id.account_smscodesend_phonenum_edittext);
        phoneEditText.addTextChangedListener(this);
        captchaEditText = (EditText) findView(R.id.account_captcha_edittext);
        infoView = findView(R.id.account_info_view);
        // Pressing Enter in the phone field goes through PhoneEnterKeyListener, which can call
        // sendSmsCode.
        phoneEditText.setOnKeyListener(new PhoneEnterKeyListener(this));
        // Posted, so it runs after onViewCreated returns; a number prefilled there keeps
        // ShowKeyboardRunnable from opening the keyboard.
        TaskScheduler.postToMain(new ShowKeyboardRunnable(this));
    }

    private void initToolBar() {
        toolBar = (SubToolBar) findView(R.id.header_bar);
        toolBar.setActionListener(new BackActionListener(this));
        toolBar.setSubToolBarBackGround(getResources().getColor(R.color.white));
        toolBar.setBtnBackIconRes(R.drawable.nav_icon_back_black);
        ((TextView)toolBar.getTitleView()).setTextColor(getResources().getColor(R.color.color_333333));

        // sendButton must already be found by initViews, because this sets its text.
        if ("bundle_from_register".equals(fromPageType)) {
            toolBar.setTitle(context.getString(R.string.account_register));
            sendButton.setText(context.getString(R.string.account_next));
        } else if ("bundle_from_sms_login".equals(fromPageType)) {
            toolBar.setTitle(context.getString(R.string.phone_register));
            sendButton.setText(context.getString(R.string.account_fetch_msg_code));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del_view:
                phoneEditText.setText("");
                break;
            case R.id.btn_account_smscode:
                // The statistics action below is sent after this call, whether or not the number
                // passed validation.
                sendSmsCode();
                if ("bundle_from_register".equals(fromPageType)) {
                    ActionDispatcher.getInstance().sendAction("btn_next");
                } else if ("bundle_from_sms_login".equals(fromPageType)) {
                    ActionDispatcher.getInstance().sendAction("btn_get");
                }
                break;
        }
    }

    /**
     * Package-private so PhoneEnterKeyListener can trigger it on Enter.
     */
    final void sendSmsCode() {
        // When the disableSmsCode switch is on, no request is made and only an error toast is
        // shown.
        if (FeatureSwitch.isSwitchOn("disableSmsCode")) {
            UiHelper.showError(getActivity().getString(R.string.account_sms_disable_toast));
            return;
        }
        String phone = this.phoneEditText.getText().toString();
        // A null captcha field sends an empty captcha.
        String captcha = captchaEditText == null ? "" : captchaEditText.getText().toString();
        // A valid number hides the inline error and starts the request; the dialog is only created
        // here, and SendCodeCallback shows it in onStart.
        if (AccountUtils.isValidPhone(phone)) {
            infoView.setVisibility(View.GONE);
            SpinningDialog dialog = AccountUiHelper.createLoadingDialog(getActivity(),
                    getString(R.string.account_sending_msg_code));
            // The callback keeps this phone string, so the next page gets the number that was sent
            // even if the field changes while the request runs.
            LoginManager.sendSmsCode(phone, captcha, captchaId, new SendCodeCallback(this, dialog, phone));
        } else {
            // An invalid number shows the inline error view instead of sending.
            this.infoView.setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.tv_account_info)).setText(getResources().getString(R.string.account_input_right_phone_number));
        }
    }

    /**
     * Builds the next page's arguments: the number in FragmentArgs.text, the server code as
     * resultCode, and the same from_page_type, so the next page knows which flow it belongs to.
     */
    void openNextPage(String phone, int resultCode) {
        FragmentArgs args = new FragmentArgs();
        args.text = phone;
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode", resultCode);
        bundle.putString("from_page_type", fromPageType);
        bundle.putParcelable("fragment_args", args);
        startFragment(SmsCodeLoginRegisterFragment.class, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initToolBar, which sets text on the sendButton found there.
        initViews();
        initToolBar();
        Bundle bundle = getBundleArguments();
        // Reads the "args" key, which is separate from the "fragment_args" key used by
        // readArguments. Type 0 carries the number as plain text. Type 1 carries JSON, so
        // {"phonenum":"123"} puts 123 in the field.
        if (bundle != null && bundle.containsKey("args")) {
            FragmentArgs args = bundle.getParcelable("args");
            if (args != null && args.type == 0) {
                phoneEditText.setText(args.text);
            }
            if (args != null && args.type == 1) {
                try {
                    JSONObject json = new JSONObject(args.text);
                    Logger.debug("AccountSMSCodeSendPage", "onShown", json.toString());
                    // optString gives an empty string when phonenum is absent, which clears the
                    // field.
                    String phone = json.optString("phonenum");
                    phoneEditText.setText(phone);
                } catch (JSONException e) {
                    // A malformed JSON text is only logged, and the field keeps its current text.
                    cn.selnemex.library.diagnostics.log.Logger.warn(e);
                }
            }
        }
        // Focus is requested here, but the keyboard is opened only by ShowKeyboardRunnable and
        // only for an empty field.
        phoneEditText.setFocusable(true);
        phoneEditText.setFocusableInTouchMode(true);
        phoneEditText.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field disables sending and hides the clear icon; any text enables the button,
        // and the real check happens in sendSmsCode.
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            sendButton.setEnabled(true);
        } else {
            clearButton.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
