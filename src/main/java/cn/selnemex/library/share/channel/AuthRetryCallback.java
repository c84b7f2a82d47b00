package cn.selnemex.library.share.channel;

import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;

/**
 * After re-authorization succeeds, startShare(null) runs the share again. OAuthDialog reports a
 * finished authorization through onError (as ShareDialog and ShareResultHandler expect), so that
 * is what re-shares here too.
 */
class AuthRetryCallback implements ShareCallback {

	final SinaShareListener listener;
	
	AuthRetryCallback(SinaShareListener p){
		this.listener = p;
	}

	public void onResult(ShareParams shareParams) {
		this.listener.platform.startShare(null);
	}
	@Override
	public void onSuccess(Object shareParams) {
		onResult((ShareParams)shareParams);
	}
	public void onCancel(ShareParams shareParams) {

	}

	@Override
	public void onError(Object shareParams) {
		onResult((ShareParams)shareParams);
	}
}
