/*
 * Bridges the Weibo SDK's authorisation result back into the share flow. It persists the token so
 * that SinaTokenStore.getToken returns it later, then re-triggers the share through the callback.
 */
package cn.selnemex.library.share.sina;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.share.channel.SinaAuthListener;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Result of the Weibo client's SSO authorisation: a valid token is kept and the share callback is
 * told, the way OAuthWebViewClient tells it after the web authorisation (onError, which ShareDialog
 * and ShareResultHandler take as "share again"). An invalid token, an exception or a cancel gets
 * SinaAuthListener's toasts.
 */
public class SinaAuthAdapter extends SinaAuthListener {
	private final ShareParams params;
	private final ShareCallback callback;

	public SinaAuthAdapter(ShareParams params, ShareCallback callback) {
		// No share task: onAuthorized, the only place SinaAuthListener uses one, is overridden.
		super(null);
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected void onAuthorized(Oauth2AccessToken accessToken) {
		// The token is stored under the application context, so it outlives this adapter and the
		// activity that started authorisation.
		SinaTokenStore.saveToken(SelnemexClientApplication.getInstance(), accessToken);
		// A null callback still keeps the token; only the retry is skipped.
		if (callback != null) {
			callback.onError(params);
		}
	}
}
