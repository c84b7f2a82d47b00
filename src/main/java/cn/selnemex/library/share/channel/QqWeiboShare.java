/*
 * Defines the Tencent Weibo channel as a QqShare subclass that adds no behaviour of its own. Its
 * constructor passes QqShare the package com.tencent.WBlog, the channel's display name and false
 * for its flag.
 */
package cn.selnemex.library.share.channel;

import android.content.Context;

import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;

/**
 * Tencent (QQ) Weibo channel: the QQ channel's send intent, aimed at the Tencent Weibo app.
 * OAuthWebViewClient knows it by type; ShareFactory never builds it.
 */
public class QqWeiboShare extends QqShare {

	public QqWeiboShare(Context context, ShareParams shareParams, AuthListener authListener) {
		super(context, shareParams, false, "com.tencent.WBlog", ChannelNames.qqWeiboName, authListener);
	}
}
