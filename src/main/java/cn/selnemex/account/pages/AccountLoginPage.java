/*
 * Runs the account-and-password login screen, with a drop-down of saved accounts, an SMS-login
 * entry and a forgotten-password link. onCreateView builds the toolbar, the views and the
 * listeners once. restoreLoginState fills the fields from AccountConfig.prefillAccount or from the
 * first stored account, and each onStart posts a delayed focus task. The account, password,
 * savedPassword and savedPasswordMode state is shared with helper classes in this package
 * (watchers, key listeners, runnables and callbacks) through package-private members and the
 * public getters and setters. login checks the input and builds an AccountDetail for LoginManager.
 * It uses a ticket login when the history store has a ticket for the account, and a password login
 * otherwise.
 */
package cn.selnemex.account.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.account.AbstractBaseAccountActivity;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.callback.AccountUtils;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.history.UcidHistoryDao;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.account.model.UiHelper;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.pages.history.AccountHistoryAdapter;
import cn.selnemex.account.pages.view.ContextMenuDetectEditText;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.session.SessionToken;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.ui.common.SpinningDialog;
import cn.selnemex.ui.dialog.MessageBoxExDialog;
import cn.selnemex.ui.title.SubToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * UCID登录界面
 */
@SuppressLint("UseSparseArrays")
public class AccountLoginPage extends AbstractBaseAccountActivity
        implements TextWatcher, View.OnClickListener {

    /**
     * The two view types handed to AccountHistoryAdapter each time the drop-down is rebuilt.
     */
    private static final int[] viewTypes = new int[]{0, 1};
    MessageBoxExDialog deleteDialog;
    ContextMenuDetectEditText accountEdit;

    private SubToolBar toolBar;
    ContextMenuDetectEditText passwordEdit;
    Button loginButton;
    View infoView;
    ListView historyList = null;
    /**
     * True while the saved-account list is open; toggleHistory flips it and collapseHistory clears
     * it.
     */
    boolean historyShown = false;
    /**
     * Starts as AccountConfig.userId. toggleHistory overwrites it with the field text when the
     * list opens and uses it to mark the matching row.
     */
    private String lastAccount = "";
    private AccountHistoryAdapter historyAdapter = null;
    /**
     * In saved-password mode getCredential returns the saved password instead of the password
     * field text, and login skips password validation.
     */
    boolean savedPasswordMode = true;
    private ImageView clearButton;
    /**
     * Cache of the trimmed account field, refreshed on every getAccount call.
     */
    private String account = "";
    /**
     * Written by setCredential only while savedPasswordMode is true.
     */
    private String savedPassword = "";
    /**
     * Written by setCredential in typed-password mode and refreshed from the field by
     * getCredential.
     */
    String password = "";
    /**
     * Hidden in initViews; while it is shown, login refuses an empty captcha.
     */
    LinearLayout captchaLayout;
    private EditText captchaEdit;
    private TextWatcher accountWatcher;
    TextWatcher passwordWatcher;
    /**
     * Set to true by initToolBar when LoginFacade returns login info.
     */
    private boolean hasLastLogin = false;

    private ImageView historyArrow;

    private TextView checkHintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs only on the first inflate. initViews must come before bindListeners, because
        // bindListeners uses historyArrow, accountEdit and clearButton found there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.account_login_page, container, false);
            initToolBar();
            initViews();
            bindListeners();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        // Seeds the marker for the current account in the history list.
        lastAccount = AccountConfig.userId;
        historyList = (ListView) findView(R.id.account_ucidlogin_history_listview);
        accountEdit = (ContextMenuDetectEditText) findView(R.id.account_ucidlogin_account_edittext);
        passwordEdit = (ContextMenuDetectEditText) findView(R.id.account_ucidlogin_passowrd_edittext);
        infoView = findView(R.id.account_info_view);
        clearButton = (ImageView) findView(R.id.iv_del_view);
        captchaLayout = (LinearLayout) findView(R.id.account_section_captcha_linearlayout);
        // The captcha row starts hidden, so a first login attempt needs no captcha.
        captchaLayout.setVisibility(View.GONE);
        captchaEdit = (EditText) findView(R.id.account_captcha_edittext);
        checkHintText = (TextView) findView(R.id.tv_account_checkout_ng);
        historyArrow = (ImageView) findView(R.id.account_ucidlogin_login_history_imageView);
        // Both watchers are created before restoreLoginState, which attaches them to the fields
        // after setting the prefill values.
        passwordWatcher = createPasswordWatcher();
        accountWatcher = createAccountWatcher();
        restoreLoginState(accountWatcher, passwordWatcher);
    }

    private void initToolBar() {
        toolBar = (SubToolBar) findView(R.id.header_bar);
        // With login info the toolbar uses its title, and hasLastLogin records that; without it
        // the generic login title is used.
        LoginParams info = LoginFacade.getLoginInfo();
        if (info != null) {
            toolBar.setTitle(info.getTitle());
            hasLastLogin = true;
        } else {
            toolBar.setTitle(getResources().getString(R.string.account_login));
        }

        toolBar.setOptionTextVisible(true);
        toolBar.setBtnOptionText(getResources().getString(R.string.account_register));
        toolBar.setBtnOptionRightTextColor(getResources().getColor(R.color.color_333333));
        toolBar.setSubToolBarBackGround(getResources().getColor(R.color.white));
        toolBar.setBtnBackIconRes(R.drawable.nav_icon_back_black);
        ((TextView)toolBar.getTitleView()).setTextColor(getResources().getColor(R.color.color_333333));
        // Back, option and title taps on the toolbar all go to WebActionHandler.
        toolBar.setActionListener(new WebActionHandler(this));
    }

    /**
     * Does nothing when no result listener is set. Otherwise it stores the flag under "result"
     * before calling performOnResult, so the listener can read the bundle.
     */
    void finishWithResult(boolean result) {
        if (this.getResultListener() != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("result", result);
            this.setResultBundle(bundle);
            this.getResultListener().performOnResult();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start, including a return to this page, schedules the focus task again.
        delayInit();
    }

    final void delayInit() {
        // FocusEmptyFieldRunnable runs on the main thread 500 ms after each start.
        TaskScheduler.postToMainDelayed(500L, new FocusEmptyFieldRunnable(this));
    }

    private void bindContextMenus() {
        // Context-menu selections on the account and password fields are handled by
        // ClearInputCallback and ResetStateCallback.
        accountEdit.setContextMenuSelectedCallback(new ClearInputCallback(this));
        passwordEdit.setContextMenuSelectedCallback(new ResetStateCallback(this));
    }

    private void bindListeners() {
        historyArrow.setOnClickListener(this);
        // All of these clicks go to onClick, which tells them apart by view id.
        findView(R.id.tv_account_forget_password).setOnClickListener(this);
        loginButton = (Button) findView(R.id.account_ucidlogin_login_button);
        loginButton.setOnClickListener(this);
        findView(R.id.account_ucidlogin_linearlayout).setOnClickListener(this);
        // The page itself watches only to toggle the clear icon. The EnableButtonWatcher was
        // already attached in restoreLoginState, so the account field has two watchers.
        accountEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        findView(R.id.account_sms_login_login_button).setOnClickListener(this);
        bindContextMenus();
    }

    private void restoreLoginState(TextWatcher accountWatcher, TextWatcher passwordWatcher) {
        ArrayList list = DbHolder.getUserInfoStore().listAccounts();
        AccountInfo info;
        // A non-empty AccountConfig.prefillAccount becomes the account and wins over saved history.
        // It selects password mode with an empty credential.
        if (StringUtils.isNotEmpty(AccountConfig.prefillAccount)) {
            setAccount(AccountConfig.prefillAccount);
            setSavedPasswordMode(false);
            setCredential("");
        } else if (list != null && list.size() > 0) {
            // prefill from the most recent saved account
            info = (AccountInfo) list.get(0);
            if (info != null) {
                // setSavedPasswordMode must come before setCredential. setCredential stores into
                // savedPassword or password depending on the current mode.
                if (TextUtils.isEmpty(info.getPassword())) {
                    setSavedPasswordMode(false);
                } else {
                    setSavedPasswordMode(true);
                }
                // setAccount and setCredential post the field updates to the main thread, so the
                // fields change after this method returns.
                setAccount(info.getAccount());
                setCredential(info.getPassword());
            }
        } else {
            // With no prefill and no history, the page starts in typed-password mode with empty
            // fields.
            setSavedPasswordMode(false);
            setAccount("");
            setCredential("");
        }
        // The arrow and hint need at least two stored accounts: with exactly one, the fields are
        // filled but no drop-down is offered.
        if (list != null && list.size() > 1) {
            historyArrow.setVisibility(View.VISIBLE);
            checkHintText.setVisibility(View.VISIBLE);
        } else {
            historyArrow.setVisibility(View.GONE);
            checkHintText.setVisibility(View.GONE);
        }
        // The account field gets the first argument (EnableButtonWatcher). The password field gets
        // the second (PasswordInputWatcher).
        accountEdit.addTextChangedListener(accountWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // The key listeners for the password and captcha fields are attached once, here, together
        // with the watchers.
        passwordEdit.setOnKeyListener(new BackspaceKeyListener(this));
        captchaEdit.setOnKeyListener(new EnterKeyListener(this));
    }

    private TextWatcher createAccountWatcher() {
        return new EnableButtonWatcher(this);
    }

    private TextWatcher createPasswordWatcher() {
        return new PasswordInputWatcher(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del_view:
                accountEdit.setText("");
                break;
            case R.id.account_ucidlogin_linearlayout:
                // Tapping the page background closes an open history list.
                collapseHistory();
                break;
            case R.id.account_ucidlogin_login_history_imageView:
                toggleHistory(view);
                break;
            case R.id.tv_account_forget_password:
                ActionDispatcher.getInstance().sendAction("btn_forget");
                // Hides the keyboard, then opens ForgotPasswordFragment with the forgot-password
                // URL string resource as args.text.
                AccountUiHelper.hideKeyboard(getActivity().getCurrentFocus());
                FragmentArgs args = new FragmentArgs();
                args.text = context.getResources().getString(R.string.account_ucid_forgot_password_url);
                Bundle bundle = new Bundle();
                bundle.putParcelable("fragment_args", args);
                FrameworkFacade.getInstance().getEnvironment().startFragment(ForgotPasswordFragment.class.getName(), bundle);
                break;
            case R.id.account_ucidlogin_login_button:
                // The statistics action is sent after login returns, even when validation stopped
                // the attempt.
                login();
                ActionDispatcher.getInstance().sendAction("btn_signinentry");
                break;
            case R.id.account_sms_login_login_button:
                ActionDispatcher.getInstance().sendAction("btn_message");
                // Opens AccountInputPhonePage in its SMS-login flow, which selects that page's
                // title, button text and statistics action.
                bundle = new Bundle();
                bundle.putString("from_page_type", "bundle_from_sms_login");
                FrameworkFacade.getInstance().getEnvironment().startFragment(AccountInputPhonePage.class.getName(), bundle);
                break;
        }

    }

    final void login() {
        // getAccount trims the field text, and getCredential refreshes password before choosing
        // which value to return.
        String account = this.getAccount();
        String credential = this.getCredential();
        // Checks stop at the first failure, which shows its own error. In saved-password mode the
        // password check is skipped.
        if (this.validateAccount(account) && (this.isSavedPasswordMode() || this.validatePassword(credential))) {
            // A null captcha field counts as an empty captcha.
            String captcha = captchaEdit == null ? "" : captchaEdit.getText().toString();
            // isShown is true only when the captcha row and all its ancestors are visible; a
            // hidden row skips the captcha check.
            if (captchaLayout.isShown() && StringUtils.isEmpty(captcha)) {
                UiHelper.showError(getResources().getString(R.string.account_input_validation_code));
            } else {

                // A non-empty ticket stored for this account selects the ticket branch; otherwise
                // the credential is sent as a password.
                String ticket = DbHolder.getAccountHistoryStore().getTicketOf(account);
                AccountDetail detail = new AccountDetail();
                detail.setAccount(account);
                // Saving the password and auto-login are set for both branches.
                detail.setSavePassword(true);
                detail.setAutoLogin(true);
                detail.setCaptcha(captcha);
                detail.setLoginFrom(1);
                if (StringUtils.isNotEmpty(ticket)) {
                    // In the ticket branch the account must be a valid phone number; otherwise an
                    // error is shown and no request is made.
                    if (!AccountUtils.isValidPhone(account)) {
                        UiHelper.showError("手机号码不正确");
                        return;
                    }

                    // The ticket branch sets no password and clears the locked flag.
                    detail.setLoginType(3);
                    detail.setTicket(ticket);
                    detail.setEncryptType(0);
                    detail.setLocked(false);
                } else {
                    detail.setLoginType(0);
                    detail.setPassword(credential);
                    detail.setAutoLogin(true);
                    detail.setCaptcha(captcha);
                    // The encrypt type follows the mode: 1 when the credential is the stored saved
                    // password, 0 when it was typed.
                    detail.setEncryptType(this.savedPasswordMode ? 1 : 0);
                }
                // The callback gets a new loading dialog and the account name that was used.
                LoginManager.login(detail, createLoginCallback(account));
            }
        }
    }

    private LoginCallback createLoginCallback(String account) {
        // A new loading dialog is created for each request and handed to LoginResultCallback.
        SpinningDialog dialog = AccountUiHelper.createLoadingDialog(this.getActivity(), this.getResources().getString(R.string.account_login_loading));
        return new LoginResultCallback(this, dialog, account);
    }


    /**
     * Uses the same account checks as login, then sends the account string as the ticket of a
     * SessionToken with mode 1 to LoginManager.pullLogin.
     */
    final void checkBoundPhone(String account) {
        if (this.validateAccount(account)) {
            SessionToken token = new SessionToken();
            token.setTicket(account);
            token.setMode(1);
            LoginManager.pullLogin(token, this.createBindPhoneCallback());
        }
    }

    private LoginCallback createBindPhoneCallback() {
        SpinningDialog dialog = AccountUiHelper.createLoadingDialog(
                this.getActivity(), this.getResources().getString(R.string.account_login_loading));
        return new BindPhoneCallback(this, dialog);
    }


    /**
     * Shows the first matching error and returns false: an empty password gets the enter-password
     * message, and one rejected by AccountUiHelper.isValidPassword gets the length-limit message.
     */
    private boolean validatePassword(String password) {
        boolean isValidPassword = false;
        if (StringUtils.isEmpty(password)) {
            UiHelper.showError(this.getResources().getString(R.string.account_input_password));
        } else if (!AccountUiHelper.isValidPassword(password)) {
            UiHelper.showError(this.getResources().getString(R.string.account_password_length_limit));
        } else {
            isValidPassword = true;
        }

        return isValidPassword;
    }

    /**
     * Rejects an empty account and any account with a plain space; tabs and other whitespace are
     * not checked. Values from getAccount are already trimmed, so only inner spaces can fail here.
     */
    private boolean validateAccount(String account) {
        boolean isValidAccount = false;
        if (StringUtils.isEmpty(account)) {
            UiHelper.showError(this.getResources().getString(R.string.account_input_account_name));
        } else if (account.contains(" ")) {
            UiHelper.showError(this.getResources().getString(R.string.account_no_contain_blank_space));
        } else {
            isValidAccount = true;
        }

        return isValidAccount;
    }

    /**
     * Opening the list rebuilds it from the store each time; closing only hides it.
     */
    private void toggleHistory(View view) {
        ImageView imageView = (ImageView) view;
        if (this.historyShown) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.account_img_arrow_down));
            this.historyList.setVisibility(View.GONE);
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.account_img_arrow_up));
            this.historyList.setVisibility(View.VISIBLE);
            this.lastAccount = this.accountEdit.getText().toString();
            ArrayList data = new ArrayList();
            List accounts = new ArrayList<>();
            Iterator iterator = this.getSavedAccounts().iterator();

            while (iterator.hasNext()) {
                HashMap map = new HashMap();
                AccountInfo info = (AccountInfo) iterator.next();
                String userId = info.getAccount();
                // Skips entries with an empty account or one containing '#'. Each kept entry maps
                // key 1 to the account, key 2 to the game name and key 3 to whether it equals the
                // current field text.
                if (StringUtils.isNotEmpty(userId) && !userId.contains("#")) {
                    // accounts and data are appended together, so one index refers to the same
                    // entry in both lists; removeHistoryItem and AccountSelectHandler rely on
                    // that.
                    accounts.add(info);
                    map.put(1, info.getAccount());
                    map.put(2, info.getGameName());
                    if (this.lastAccount != null && this.lastAccount.equals(userId)) {
                        map.put(3, true);
                    } else {
                        map.put(3, false);
                    }
                    data.add(map);
                }
            }
            this.historyAdapter = new AccountHistoryAdapter(this.getActivity(), viewTypes, data,
                    new AccountSelectHandler(this, data, accounts, imageView));
            this.historyList.setAdapter(this.historyAdapter);
        }
        // Flipped after either branch, so the next tap does the opposite.
        this.historyShown = !this.historyShown;
    }


    private ArrayList getSavedAccounts() {
        return DbHolder.getUserInfoStore().listAccounts();
    }

    /**
     * index must be valid in both list and accounts. The entry is deleted from the stores first,
     * and only when that succeeds is it removed from both lists.
     */
    void removeHistoryItem(ArrayList list, int index, List accounts) {
        String account = ((HashMap) list.get(index)).get(1).toString();
        boolean removed = this.removeAccount(account);
        if (removed) {
            list.remove(index);
            String removedAccount = ((AccountInfo) accounts.remove(index)).getAccount();
            this.historyAdapter.setItems(list);
            this.historyAdapter.notifyDataSetChanged();
            // With no rows left, the arrow and list are hidden. At 5 or more they are shown.
            // Counts from 1 to 4 leave visibility as it was, so, for example, 3 remaining rows
            // keep the list open.
            if (list.size() <= 0) {
                historyArrow.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
            } else if (list.size() >= 5) {
                historyArrow.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.VISIBLE);
            }

            if (AccountConfig.prefillAccount.equals(removedAccount)) {

            }
        }

    }

    /**
     * markDeleted always runs first, then deleteAccount on the history store. The result is true
     * if that delete succeeds or if markDeleted reports more than zero rows.
     */
    private boolean removeAccount(String account) {
        UcidHistoryDao store = DbHolder.getUserInfoStore();
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccount(account);
        int size = store.markDeleted(accountInfo);
        return DbHolder.getHistoryStore().deleteAccount(account) || size > 0;
    }



    public String getAccount() {
        // Reads the live field, so text typed after setAccount is what login uses.
        account = this.accountEdit.getText().toString().trim();
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        // The field text is set later on the main thread by SetTextRunnable; a getAccount call
        // before it runs still reads the old text.
        TaskScheduler.postToMain(new SetTextRunnable(this, account));
    }

    public String getCredential() {
        // password is refreshed from the field, but in saved-password mode the saved password is
        // returned instead.
        this.password = this.passwordEdit.getText().toString();
        return this.savedPasswordMode ? this.savedPassword : this.password;
    }

    /**
     * Which field is written depends on the current mode. MaskInputRunnable is posted with the
     * same credential in both modes.
     */
    public void setCredential(String credential) {
        if (this.savedPasswordMode) {
            this.savedPassword = credential;
        } else {
            this.password = credential;
        }
        TaskScheduler.postToMain(new MaskInputRunnable(this, credential));
    }

    public boolean isSavedPasswordMode() {
        return savedPasswordMode;
    }

    public void setSavedPasswordMode(boolean savedPasswordMode) {
        // Only the flag changes. The savedPassword and password values and the field text stay as
        // they are.
        this.savedPasswordMode = savedPasswordMode;
    }

    /**
     * Does nothing when the list is already closed.
     */
    private void collapseHistory() {
        if (this.historyShown) {
            this.historyArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.account_img_arrow_down));
            this.historyList.setVisibility(View.GONE);
            this.historyShown = false;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the account field has text.
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
