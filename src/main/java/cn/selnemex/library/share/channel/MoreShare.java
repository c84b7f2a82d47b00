/*
 * Share channel that joins content and shareUrl into the text and passes it, with the title, to
 * AppUtils.shareText. It always reports itself installed and returns false from doShare.
 * shareText's boolean result becomes notifySuccess or notifyError.
 */
package cn.selnemex.library.share.channel;

import android.content.Context;

import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.util.AppUtils;

/**
 * "More" channel: hands the text to the system chooser (AppUtils.shareText).
 */
public class MoreShare extends TextShare {

	public MoreShare(Context context, ShareParams shareParams, AuthListener authListener) {
		super(context, shareParams, authListener);
	}

	@Override
	public String getPlatformName() {
		return ChannelNames.moreName;
	}

	@Override
	public boolean isInstalled() {
		// No particular app is needed, so this channel is always offered.
		return true;
	}

	@Override
	public void prepareShare(ShareParams shareParams) {
		// Unlike QqShare, the title is not joined into the text; onShareFinished passes it to
		// shareText separately.
		shareParams.setText(joinParams(shareParams, "content", "shareUrl"));
	}

	@Override
	protected void onShareFinished(ShareParams shareParams) {
		if (AppUtils.shareText(getContext(), shareParams.getString("title"), shareParams.getText())) {
			notifySuccess();
		} else {
			notifyError();
		}
	}

	@Override
	protected boolean doShare(ShareParams shareParams, ShareCallback shareCallback) {
		return false;
	}
}
