/*
 * Shared base for the intent-only channels that overrides just what AbstractShare asks of a
 * channel. It demands a title, reports no thumbnail path, and offers joinParams to build the
 * outgoing text.
 */
package cn.selnemex.library.share.channel;

import android.content.Context;

import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;

/**
 * Base for the channels that hand the share text to another app by intent, with no SDK (QqShare,
 * MoreShare): the title gets a default, no thumbnail is loaded, and the text joins some of the
 * params (joinParams).
 */
abstract class TextShare extends AbstractShare {

	TextShare(Context context, ShareParams shareParams, AuthListener authListener) {
		super(context, shareParams, authListener);
	}

	@Override
	protected boolean requiresTitle() {
		return true;
	}

	@Override
	public String getThumbnailPath() {
		return null;
	}

	/**
	 * The values of the given keys, in that order, joined by appendSegment (empty ones skipped).
	 */
	protected static String joinParams(ShareParams shareParams, String... keys) {
		// The order of the keys sets the order of the segments, so joinParams(p, "title", "url")
		// puts the title before the url.
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			appendSegment(sb, shareParams.getString(key));
		}
		return sb.toString();
	}
}
