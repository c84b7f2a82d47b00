/*
 * AuthListener whose success and error callbacks do nothing; it only keeps the OAuthWebViewClient
 * it was built with.
 */
package cn.selnemex.library.share;

import cn.selnemex.library.share.listener.AuthListener;

/**
 * Passed to the ShareDialog opened after the Sina redirect. Both results are ignored.
 */
class SinaRedirectAuthListener implements AuthListener {
	final OAuthWebViewClient client;

	SinaRedirectAuthListener(final OAuthWebViewClient client) {
		this.client = client;
	}

	@Override
	public void onSuccess(String platform) {

	}

	@Override
	public void onError(String platform) {
		
	}

}
