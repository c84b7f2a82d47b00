/*
 * Mutable holder of one login attempt's inputs: account, password, phone and code, third-party
 * token and title, the app id given to the constructor, and a ShareInfo type. These are set and
 * read through plain accessors.
 */
package cn.selnemex.account.model;

import android.text.TextUtils;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.stat.ShareInfo;

import org.json.JSONObject;

/**
 * 登录参数
 * */
public class LoginParams {
	/**
	 * 通行证
	 */
	private String account;

	/**
	 * Unlike code and token, which start as empty strings, account, password, title and phone
	 * start as null.
	 */
	private String password;

	/**
	 * 第三方登录平台标题
	 */
	private String title;

	/**
	 * 【手机号】手机号码
	 */
	private String phone;

	/**
	 * 手机验证码
	 */
	private String code = "";

	/**
	 * Set only by the constructor.
	 */
	private int appId;

	/**
	 * 访问第三方token信息
	 */
	private String token = "";

	private ShareInfo type;

	public LoginParams(int appId) {
		this.appId = appId;

	}

	/**
	 * 将Json数据转换为bean对象
	 */
	public ShareInfo createResult(JSONObject jsonData) {
		ShareInfo userInfo = new ShareInfo();
		return userInfo;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getTitle() {
		// An empty or null title falls back to the login string resource of
		// SelnemexClientApplication.
		return TextUtils.isEmpty(title) ? SelnemexClientApplication.getInstance().getString(R.string.login) : title;
	}

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setType(ShareInfo type) {
		this.type = type;
	}

}
