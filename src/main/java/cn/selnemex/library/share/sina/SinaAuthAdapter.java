package cn.selnemex.library.share.sina;

import android.os.Bundle;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.util.AppLog;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of the Weibo client's SSO authorisation: a valid token is kept and the share callback is
 * told, the way OAuthWebViewClient tells it after the web authorisation (onError, which ShareDialog
 * and ShareResultHandler take as "share again").
 */
public class SinaAuthAdapter implements WeiboAuthListener {
	private final ShareParams params;
	private final ShareCallback callback;

	public SinaAuthAdapter(ShareParams params, ShareCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (accessToken.isSessionValid()) {
			SinaTokenStore.saveToken(SelnemexClientApplication.getInstance(), accessToken);
			if (callback != null) {
				callback.onError(params);
			}
		} else {
			AppLog.showMessage("授权失败");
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
