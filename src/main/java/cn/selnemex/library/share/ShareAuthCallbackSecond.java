package cn.selnemex.library.share;

import cn.selnemex.library.share.listener.AuthListener;

/**
 * Passed to the ShareDialog opened after the QQ Weibo token page. Results are ignored.
 */
class ShareAuthCallbackSecond implements AuthListener {
	final OAuthWebViewClient client;

	ShareAuthCallbackSecond(final OAuthWebViewClient webviewCli) {
		this.client = webviewCli;
	}

	@Override
	public void onSuccess(String platform) {

	}

	@Override
	public void onError(String message) {
		
	}
}
