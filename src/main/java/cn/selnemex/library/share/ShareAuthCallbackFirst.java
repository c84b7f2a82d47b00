package cn.selnemex.library.share;

import cn.selnemex.library.share.listener.AuthListener;

/**
 * Passed to the ShareDialog opened after the Sina redirect. Both results are ignored.
 */
class ShareAuthCallbackFirst implements AuthListener {
	final OAuthWebViewClient client;

	ShareAuthCallbackFirst(final OAuthWebViewClient webviewCli) {
		this.client = webviewCli;
	}

	@Override
	public void onSuccess(String platform) {

	}

	@Override
	public void onError(String message) {
		
	}

}
