/*
 * String constants naming each share channel's platform, such as "sms" and "more". MoreShare
 * returns "more" from getPlatformName, and QqShare uses qqName as its default platform name.
 */
package cn.selnemex.library.share.channel;

/**
 * The platform names the channels report to their AuthListener (and so to the page as "platform"):
 * the same names the page asks for.
 */
public final class ChannelNames {
	public static final String wechatName = "wechat";
	public static final String wechatTimelineName = "wechat_timeline";
	public static final String qqName = "qq";
	public static final String qzoneName = "qzone";
	public static final String qqWeiboName = "qq_weibo";
	public static final String sinaName = "sina";
	public static final String smsName = "sms";
	public static final String moreName = "more";
}
