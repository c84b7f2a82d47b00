/*
 * Defines the Qzone channel as a QqShare subclass with no behaviour of its own. Only the
 * constructor arguments differ: the package com.qzone, the display name and the false flag.
 */
package cn.selnemex.library.share.channel;

import android.content.Context;

import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;

/**
 * Qzone channel: the QQ channel's send intent, aimed at the Qzone app.
 */
public class QzoneShare extends QqShare {

	public QzoneShare(Context context, ShareParams shareParams, AuthListener authListener) {
		super(context, shareParams, false, "com.qzone", ChannelNames.qzoneName, authListener);
	}
}
