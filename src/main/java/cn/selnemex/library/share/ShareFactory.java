/*
 * Turns a channel name into the share task that handles it and gives the task a short share id,
 * which ShareItemClickListener uses in its tracking tags. Names are matched exactly, case
 * included. A null or unknown name falls through to MoreShare with id "gd", and so does "sina"
 * when the context is not an Activity.
 */
package cn.selnemex.library.share;

import android.app.Activity;
import android.content.Context;

import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.share.channel.MoreShare;
import cn.selnemex.library.share.channel.QqShare;
import cn.selnemex.library.share.channel.QzoneShare;
import cn.selnemex.library.share.channel.SinaShareTask;
import cn.selnemex.library.share.channel.SmsShareTask;
import cn.selnemex.library.share.channel.WeChatShareTask;
import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareParams;

public class ShareFactory {

	// 默认分享渠道之后追加的渠道
	public static final String fallbackChannels[] = {"sms", "more" };

	public static AbstractShare create(final Context ctx, final ShareParams param, final String shareChannel,
			ShareMode mode, AuthListener listener) {

		if ("wechat".equals(shareChannel)) {
			// The boolean false selects the WeChat friend share and true selects the timeline; the
			// next argument is true only in SCREEN_SHOT mode.
			final WeChatShareTask task = new WeChatShareTask(ctx, param, false,
					mode == ShareMode.SCREEN_SHOT, listener);
			task.setShareId("wxhy");
			return task;
		} else if ("wechat_timeline".equals(shareChannel)) {
			final WeChatShareTask task = new WeChatShareTask(ctx, param, true,
					mode == ShareMode.SCREEN_SHOT, listener);
			task.setShareId("pyq");
			return task;
		} else if ("qq".equals(shareChannel)) {
			final QqShare task = new QqShare(ctx, param, mode == ShareMode.SCREEN_SHOT, listener);
			task.setShareId("qq");
			return task;
		} else if ("qzone".equals(shareChannel)) {
			final QzoneShare task = new QzoneShare(ctx, param, listener);
			task.setShareId("qqkj");
			return task;
		} else if ("sina".equals(shareChannel) && ctx instanceof Activity) {
			final SinaShareTask task = new SinaShareTask((Activity) ctx, param, listener);
			task.setShareId("xlwb");
			return task;
		} else if ("sms".equals(shareChannel)) {
			final SmsShareTask task = new SmsShareTask(ctx, param, listener);
			task.setShareId("dx");
			return task;
		} else {
			final MoreShare task = new MoreShare(ctx, param, listener);
			task.setShareId("gd");
			return task;
		}
	}
}
