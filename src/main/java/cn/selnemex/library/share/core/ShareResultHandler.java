/*
 * Share callback that ShareUtils.shareToGame passes to startShare. An error restarts the share
 * through the owner's startShare with a null callback, and a success goes to onShareDone, which is
 * empty. Both paths cast the result to ShareParams.
 */
package cn.selnemex.library.share.core;

final class ShareResultHandler implements ShareCallback {
	final AbstractShare share;

	ShareResultHandler(AbstractShare share) {
		this.share = share;
	}

	@Override
	public void onSuccess(Object result) {
		onShareDone((ShareParams) result);
	}

	@Override
	public void onError(Object result) {
		shareAgain((ShareParams) result);
	}

	public void shareAgain(ShareParams params) {
		// The restart passes null, so only the installed path, which ignores its callback, avoids
		// doShare receiving null.
		share.startShare(null);

	}

	public void onShareDone(ShareParams params) {
	}
}
