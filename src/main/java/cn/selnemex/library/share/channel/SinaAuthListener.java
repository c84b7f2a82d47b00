package cn.selnemex.library.share.channel;

import android.os.Bundle;
import android.text.TextUtils;

import cn.selnemex.library.share.sina.SinaTokenStore;
import cn.selnemex.library.util.AppLog;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Handles the web authorization result passed in by SinaShareTask.handleOauthRedirect.
 */
public class SinaAuthListener implements WeiboAuthListener {

	final SinaShareTask platform;
	
	protected SinaAuthListener(SinaShareTask p){
		this.platform = p;
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		// Only a valid token is saved. Toasts are the only outcome here, and no share callback is
		// notified.
		if (accessToken.isSessionValid()) {
			onAuthorized(accessToken);
		} else {
			String code = values.getString("code");
			String message = "失败";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			AppLog.showMessage("授权失败");
		}
	}

	/**
	 * Takes a valid token: saves it and shows "授权成功". SinaAuthAdapter (the SSO result) overrides
	 * it to save the token and tell its share callback instead.
	 */
	protected void onAuthorized(Oauth2AccessToken accessToken) {
		// 请注意保存 UID 和 AccessToken, 以方便下次调用
		SinaTokenStore.saveToken(platform.getContext(), accessToken);
		
		AppLog.showMessage("授权成功");
            String client = "fxfsy_all_all_" + platform.getShareId();
		if("self".equals(platform.params.getString("from"))){
                client = "fxfsy_all_all_" + platform.getShareId();
		}
		if("activity".equals(platform.params.getString("from"))){
                client = "fxfsy_all_hd_" + platform.getShareId();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		AppLog.showMessage("授权失败");
	}

	@Override
	public void onCancel() {
		AppLog.showMessage("取消授权");
	}

}
