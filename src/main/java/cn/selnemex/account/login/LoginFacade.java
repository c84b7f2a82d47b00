/*
 * Drives account login: autoLogin picks a path from stored preferences and login history, and for
 * the ticket or UC path builds an AccountDetail and runs LoginCtrl.login on a new thread through
 * TicketLoginTask or UcLoginTask, whose response returns to processAutoLoginResult. startLogin and
 * manualLogin instead open the login page through navigateToLogin, with getLoginType resolving a
 * numeric type from preferences, database timestamps and a feature switch. All state is static:
 * startLogin sets loginParams and loginStarted, and both must be set for notifyLoginResult to
 * report anything, until reset clears them. AccountConfig.prefillAccount is filled in here before
 * the login page opens.
 */
package cn.selnemex.account.login;

import android.database.sqlite.SQLiteDiskIOException;
import android.text.TextUtils;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.AccountManager;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.FeatureSwitch;
import cn.selnemex.account.model.LoginParams;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.account.model2.TicketRecord;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.account.sysinfo.StringUtils;
import cn.selnemex.account.pages.AccountLoginPage;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.session.AccountEvent;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.framework.SelnemexClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFacade {

	/**
	 * 登录参数对象
	 */
	private static LoginParams loginParams;


	/**
	 * 登录是否已经开始标志位
	 */
	private static boolean loginStarted = false;
	/**
	 * 是否程序自动登录中的标志位
	 */
	private static boolean autoLoginPending = false;

	/**
	 * Read by notifyLoginResult to choose the reported code (0 when true, 1 when false); starts
	 * true and is set back to true after each successful report and after a successful auto-login
	 * notification.
	 */
	private static boolean loginSucceeded = true;

	/**
	 * Installed as LoginCtrl.loginCallback before an auto-login thread starts; one instance of
	 * each kind is reused across attempts.
	 */
	private static AccountEvent ticketCallback = new TicketLoginCallback();
	private static AccountEvent ucCallback = new UcLoginCallback();

	/**
	 * <pre>
	 * <p>description: 执行自动登录操作</p>
	 * 
	 */
	public static void autoLogin() {
		Logger.debug("LoginFacade", "autoLoginSwitch", "\u6839\u636e\u767b\u5f55\u7c7b\u578b\u8c03\u7528\u767b\u5f55");
		// Auto-login runs only when no forced manual login is set and the auto-login state is on;
		// each fallback in this method reports UNLOGINED with -1 directly.
		if ((!SdkPreference.isForceShowLogin())
				&& (SdkPreference.isAutoLoginState())) {
			// A first login, meaning no stored account under the stored account type, never logs
			// in automatically.
			if (LoginFacade.isFirstLogin()) {
				Logger.debug("LoginFacade", "autoLoginSwitch",
						"\u5982\u679c\u662f\u9996\u6b21\u767b\u5f55\uff0c\u5219\u4e0d\u80fd\u81ea\u52a8\u767b\u5f55\uff0c\u5fc5\u987b\u624b\u52a8\u767b\u5f55");
				AccountComponent.getInstance().notifyAccountState(
						LoginStatus.UNLOGINED, -1);
			} else if (StringUtils.isNotEmpty(AccountConfig.prefillAccount)) {
				// A pending prefill account always takes the UC path, ahead of the stored login type.
				Logger.debug("LoginFacade", "autoLoginSwitch",
						"\u76f4\u63a5\u8c03\u51faUC\u53f7\u767b\u5f55\u754c\u9762\uff0c\u5e76\u586b\u5145\u5230\u8d26\u53f7\u533a");
				// 直接尝试UC登录
				ucAutoLogin();
			} else {
				// isFirstLogin was just false, so getStoredLoginType takes its preference branch
				// and the type here is 3 when the stored account type is 3, else 6.
				switch (getLoginType()) {
				case 6:
					ucAutoLogin();
					break;
				case 3:
					ticketAutoLogin();
					break;
				case 1:
					Logger.debug("LoginFacade", "autoLoginSwitch",
							"\u6ca1\u6709\u624b\u673a\u53f7\u767b\u5f55\u5386\u53f2,\u4e0d\u8fdb\u884c\u81ea\u52a8\u767b\u5f55");
					AccountComponent.getInstance().notifyAccountState(
							LoginStatus.UNLOGINED, -1);
					break;
				default:
					AccountComponent.getInstance().notifyAccountState(
							LoginStatus.UNLOGINED, -1);
					break;
				}
			}
		} else {
			Logger.debug("LoginFacade", "autoLoginSwitch",
					"\u5b58\u5728\u5f3a\u5236\u624b\u52a8\u5e72\u9884\u6216\u8005\u6ca1\u6709\u542f\u7528\u81ea\u52a8\u767b\u5f55\uff0c\u5219\u4e0d\u8fdb\u884c\u81ea\u52a8\u767b\u5f55");
			AccountComponent.getInstance().notifyAccountState(
					LoginStatus.UNLOGINED, -1);
		}
	}

	/**
	 * <pre>
	 * <p>description: 登录入口方法</p>
	 * 
	 * @param params
	 */
	public static void startLogin(LoginParams params) {

		// Must be set before navigation, because notifyLoginResult drops results unless
		// loginStarted is true and loginParams is non-null.
		loginStarted = true;
		loginParams = params;
		boolean needAnim = true;
		// The password value "slidepage" turns off the page animation; any other value keeps it.
		if (params.getPassword().equals("slidepage")) {
			needAnim = false;
		}
		// The code field selects the page: "uc" opens type 6, "mobile" type 3, and anything else
		// defers to manualLogin's stored-type choice.
		if (params.getCode().equals("uc")) {
			Logger.debug("ucid login, title:" + params.getTitle()
					+ ",content:" + params.getPhone());
			navigateToLogin(6, needAnim); // 显示UC登录框

		} else if (params.getCode().equals("mobile")) {
			Logger.debug("mobile login, title:" + params.getTitle()
					+ ",content:" + params.getPhone());
			navigateToLogin(3, needAnim); // 显示手机号登录框
		} else {
			Logger.debug("login, have not login type");
			manualLogin(needAnim);
		}
	}

	public static void reset() {
		// Only the call state is cleared; autoLoginPending, loginSucceeded and
		// AccountConfig.prefillAccount keep their values.
		loginParams = null;
		loginStarted = false;
	}

	/**
	 * <pre>
	 * <p>description: 获取登录的参数信息</p>
	 * 
	 * @return
	 */
	public static LoginParams getLoginInfo() {
		return loginParams;
	}

	public static boolean isLoginStarted() {
		return loginStarted;
	}

	/**
	 * 登录结果通知
	 * 
	 * @param isLogin
	 *            是否登录成功
	 */
	public static void notifyLoginResult(boolean isLogin) {

		// Reports only for a login begun through startLogin and not yet reset; otherwise the
		// result is dropped silently.
		if (!loginStarted || loginParams == null) {
			return;
		}
		JSONObject loginInfo = new JSONObject();
		String errorMsg = "";

		try {
			AccountManager session = AccountInitializer.getInstance()
					.getAccountSession();
			// code is 0 when loginSucceeded is true, else 1; sid, ucid and nickname are filled
			// only while the session is logged in and otherwise stay "", 0 and "".
			loginInfo.put("code", LoginFacade.isLoginSucceeded() ? 0 : 1);

			String sid = "";
			if(session.isLoggedIn()){
				sid = session.getSid();
			}
			loginInfo.put("sid", sid);
			int ucid = 0;
			if (session.isLoggedIn()) {
				ucid = session.getLastUcid();
			}
			loginInfo.put("ucid", ucid);
			String nickname = "";
			if (session.isLoggedIn()) {
				nickname = session.getUserName();
			}
			loginInfo.put("nickname", nickname);
			LoginFacade.setLoginSucceeded(true);
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON failure the partly filled object is still sent with the exception message
			// as error text, and loginSucceeded keeps its current value.
			errorMsg = e.getMessage();
		}
		// 通知结果给API调用方
		Logger.debug("loginCallback islogin:" + isLogin);
		AccountComponent.getInstance().notifyLoginResult(isLogin, errorMsg,
				loginInfo);
	}

	public static boolean isAutoLoginPending() {
		return autoLoginPending;
	}


	public static void setAutoLoginPending(boolean autoLoginPending) {
		LoginFacade.autoLoginPending = autoLoginPending;
	}

	public static boolean isLoginSucceeded() {
		return loginSucceeded;
	}

	public static void setLoginSucceeded(boolean loginSucceeded) {
		LoginFacade.loginSucceeded = loginSucceeded;
	}

	private static final String TAG = "LoginFacade";

	

	/**
	 * <pre>
	 * <p>description: 手动登录：根据登录类型打开登录界面</p>
	 * 
	 */
	public static boolean manualLogin(boolean needAnim) {
		Logger.debug(TAG, "manualLoginSwitch", "\u6839\u636e\u767b\u5f55\u7c7b\u578b\u8c03\u7528\u767b\u5f55");

		// A prefill account forces type 6 regardless of history; the result is navigateToLogin's,
		// false for an unknown type.
		if (StringUtils.isNotEmpty(AccountConfig.prefillAccount)) {
			return navigateToLogin(6, needAnim);// 带有预填账号，直接打开UC登录页面
		} else {
			return navigateToLogin(getLoginType(), needAnim);
		}
	}

	/**
	 * <pre>
	 * <p>description: 判断本次登录使用的登录类型</p>
	 * 
	 * @return
	 */
	public static int getLoginType() {
		int loginType = getStoredLoginType();
		// -1 means no usable history. Example: no history with disableSmsCode off gives 9, for
		// which navigateToLogin opens no page but still returns true; with the switch on it gives
		// 4.
		if (-1 == loginType) {
			// 禁用短信验证码时使用类型4，否则使用类型9
			if (FeatureSwitch.isSwitchOn("disableSmsCode")) {
				loginType = 4;
			} else {
				loginType = 9;
			}
		}

		Logger.debug(TAG, "getLoginType", "\u5224\u65ad\u672c\u6b21\u767b\u5f55\u6240\u4f7f\u7528\u7684\u7c7b\u578b = " + loginType);
		return loginType;
	}

	/**
	 * <pre>
	 * <p>description: 判断上一次的登录方式，返回-1表示未登录过</p>
	 * 
	 * @return
	 */
	public static int getStoredLoginType() {
		// The default 6 survives only when first-login history exists and the UC timestamp is
		// newer than the ticket one.
		int loginType = 6;
		
		// On a first login the type comes from database timestamps; otherwise from the stored
		// account type in preferences.
		if (LoginFacade.isFirstLogin()) {
			boolean succeed = true;
			long ticketRetTime = 0;
			long ucRetTime = 0;

			try {
				// Example: ticket time 500 and UC time 300 gives 3; both 0 gives -1; ticket 200
				// and UC 300 keeps 6; equal positive times favor 3.
				ticketRetTime = DbHolder.getAccountHistoryStore().getLatestLoginTime();
				ucRetTime = DbHolder.getUserInfoStore().lastLoginTime();
			} catch (SQLiteDiskIOException e) {
				cn.selnemex.library.diagnostics.log.Logger.warn(e);
				succeed = false;
			}
			if (succeed) {
				if ((ticketRetTime <= 0) && (ucRetTime <= 0)) {
					loginType = -1;
				} else if (ticketRetTime >= ucRetTime)// 时间选最大的那个显示
				{
					loginType = 3;
				}
			} else {
				// 读取失败时视为未登录过
				loginType = -1;
			}
		} else {
			boolean lastTicketLogin = isLastTicketLoginInPref();
			if (lastTicketLogin) {
				loginType = 3;
			} else {
				loginType = 6;
			}
		}
		return loginType;
	}

	/**
	 * <pre>
	 * <p>description: 首选项中上一次登录的方式是否为ticket</p>
	 * 
	 * @return
	 */
	private static boolean isLastTicketLoginInPref() {
		// Ticket login is recognized solely by stored account type 3.
		boolean isTicket = SdkPreference.getUserAccountType() == 3;
		Logger.debug(TAG, "isLastTicketLoginInPref",
				"\u5224\u65ad\u9996\u9009\u9879\u4e2d\u4fdd\u5b58\u7684\u4e0a\u4e00\u6b21\u767b\u5f55\u662f\u5426\u4e3aticket\u767b\u5f55 " + isTicket);
		return isTicket;
	}

	/**
	 * <pre>
	 * <p>description: 判断是否为首次登录</p>
	 * 
	 * @return
	 */
	public static boolean isFirstLogin() {
		// First login means preferences hold an empty account under the currently stored account
		// type.
		boolean isFirstLogin = StringUtils.isEmpty(SdkPreference
				.getAccountByType(SdkPreference.getUserAccountType()));
		Logger.debug(TAG, "isFirstLogin", "\u5224\u65ad\u662f\u5426\u4e3a\u9996\u6b21\u767b\u5f55 isFirstLogin="
				+ isFirstLogin);
		return isFirstLogin;
	}

	/**
	 * <pre>
	 * <p>description: 跳转到登录页面</p>
	 * 
	 * @param loginType
	 * @param needAnim
	 * @return
	 */
	public static boolean navigateToLogin(int loginType, boolean needAnim) {
		// The returned instance is not used.
		SelnemexClientApplication.getInstance();

		// Types 1, 3, 4 and 6 open the same AccountLoginPage and differ only in how the prefill
		// account is set; 8 and 9 open nothing but return true; any other type returns false
		// without navigating.
		switch (loginType) {
		case 1:
			FrameworkFacade.getInstance().getEnvironment()
					.startFragment(AccountLoginPage.class.getName(), null, false, 2);
			break;
		case 3:
			// 登录参数带有token时，将其作为登录界面预填的账号
			if (loginParams != null
					&& !TextUtils.isEmpty(loginParams.getToken())) {
				// A non-empty token overwrites any existing prefill account, unlike the UC branch,
				// which keeps one already set.
				AccountConfig.prefillAccount = loginParams.getToken();
			}
			FrameworkFacade.getInstance().getEnvironment()
					.startFragment(AccountLoginPage.class.getName(), null, false, 2);
			break;
		case 6:

			String account;
			// The token takes precedence over the last UC account, and either is applied only when
			// no prefill account is set yet.
			if (loginParams != null
					&& !TextUtils.isEmpty(loginParams.getToken())) {
				account = loginParams.getToken();
			} else {
				account = SdkPreference.getLastLoginPlatformAccount();
			}

			// Example: no token, last platform account "u1" and an empty prefill give prefill
			// "u1"; if prefill already holds "u2", it stays "u2".
			if (StringUtils.isNotEmpty(account)
					&& StringUtils.isEmpty(AccountConfig.prefillAccount)) {
				AccountConfig.prefillAccount = account;
			}

			FrameworkFacade.getInstance().getEnvironment()
					.startFragment(AccountLoginPage.class.getName(), null, false, 2);
			break;
		case 4:
			// 使用普通登录的方式
			FrameworkFacade.getInstance().getEnvironment()
					.startFragment(AccountLoginPage.class.getName(), null, false, 2);
			break;
		case 8:
		case 9:
			break;
		default:
			return false;
		}
		return true;
	}

	/*** 自动登录，ticket类型 */
	private static void ticketAutoLogin() {
		Logger.debug(TAG, "ticketAutoLogin", "ticketAutoLogin\u81ea\u52a8\u767b\u5f55");
		// The account comes from preferences under type 3, falling back to the newest history
		// record; the ticket stored for that account, not a password, is what logs in.
		String mobile = SdkPreference
				.getAccountByType(3);
		final TicketRecord last = DbHolder.getAccountHistoryStore().findLatest();
		if (StringUtils.isEmpty(mobile) && (null != last)) {
			mobile = last.getAccount();
		}

		if (StringUtils.isNotEmpty(mobile)) {
			String ticket = DbHolder.getAccountHistoryStore().getTicketOf(mobile);
			if (StringUtils.isNotEmpty(ticket)) {

				// The callback and the cleared in-progress flag are set before the thread starts,
				// so they are in place when LoginCtrl.login runs on it.
				LoginCtrl.loginCallback = ticketCallback;
				AccountConfig.loginInProgress = false;

				AccountDetail req = new AccountDetail();
				req.setAccount(mobile);
				req.setLoginType(3);
				req.setTicket(ticket);
				req.setLoginFrom(2);

				// Runs LoginCtrl.login off the calling thread; processAutoLoginResult is then
				// called on that worker thread.
				new Thread(new TicketLoginTask(req)).start();
			} else {
				// With an account but no ticket, only a log line is written: no state is notified
				// and forceShowLogin is left unchanged.
				Logger.debug(TAG, "ticketAutoLogin",
						"ticket\u4e3a\u7a7a\u65f6\uff0c\u5f3a\u5236\u8fdb\u5165\u624b\u52a8\u767b\u5f55\u754c\u9762");
			}
		} else {
			Logger.debug(TAG, "ticketAutoLogin",
					"\u9632\u6b62\u7b2c\u4e00\u6b21\u767b\u5f55\uff0c\u672a\u6ce8\u518c\u8d26\u53f7\u7684\u60c5\u51b5\u4e0b\u767b\u5f55\uff0c\u518d\u6b21\u5f39\u51fa\u767b\u5f55\u9875\u9762");
		}
	}

	/*** 自动登录，uc类型 */
	private static void ucAutoLogin() {
		Logger.debug(TAG, "ucAutoLogin", "UC\u81ea\u52a8\u767b\u5f55");
		// The account comes from preferences under type 0, else the first user-info record;
		// auto-login needs an account, no captcha requirement and a saved password from LoginCtrl
		// history, and each missing piece instead sets forceShowLogin, so the next autoLogin call
		// skips auto-login.
		String account = SdkPreference
				.getAccountByType(0);
		final AccountInfo last = DbHolder.getUserInfoStore().findFirst();
		if (StringUtils.isEmpty(account) && (null != last)) {
			account = last.getAccount();
		}
		if (StringUtils.isNotEmpty(account)) {

			if (!LoginCtrl.isNeedCaptcha(account)) {
				String password = LoginCtrl.getHistoryValue(account, 0);
				if (StringUtils.isNotEmpty(password)) {

					LoginCtrl.loginCallback = ucCallback;
					AccountConfig.loginInProgress = false;

					AccountDetail req = new AccountDetail();

					req.setAccount(account);
					req.setLoginType(0);
					req.setPassword(password);
					req.setSavePassword(true);
					req.setEncryptType(1);
					req.setLoginFrom(2);

					new Thread(new UcLoginTask(req)).start();
				} else {
					SdkPreference.setForceShowLogin(true);
				}
			} else {
				SdkPreference.setForceShowLogin(true);
			}
		} else {
			SdkPreference.setForceShowLogin(true);
		}
	}

	/**
	 * Called on the worker thread by both task classes. Success reports LOGINED with 2; failure
	 * cancels LoginCtrl's timer and reports UNLOGINED with 2, leaving loginSucceeded untouched.
	 */
	static void processAutoLoginResult(int type, SdkResponse rsp) {
		Logger.debug(TAG, "processAutoLoginResult", rsp.toJsonString());
		if (rsp.isSuccess()) {
			// As the login pages do: a cleared flag lets the state notification go out.
			setLoginSucceeded(false);
			AccountComponent.getInstance().notifyAccountState(
					LoginStatus.LOGINED, 2);
			// Restored after the notification, so a later notifyLoginResult reports code 0 unless
			// the flag is cleared again.
			setLoginSucceeded(true);
			Logger.debug(TAG, "processAutoLoginResult", "\u767b\u5f55\u6210\u529f");
		} else {
			LoginCtrl.cancelTimer();
			AccountComponent.getInstance().notifyAccountState(
					LoginStatus.UNLOGINED, 2);
			Logger.debug(TAG, "processAutoLoginResult", "\u767b\u5f55\u5931\u8d25");
		}
	}
}
