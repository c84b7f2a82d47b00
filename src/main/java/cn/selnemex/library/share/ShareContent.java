/*
 * One grid item: its label, icon resource, channel name and ShareMode, read by the adapter and the
 * click listener.
 */
package cn.selnemex.library.share;

public class ShareContent {
	public String label;
	public int iconResId;
	public String channel;
	public ShareMode mode = ShareMode.SCREEN_SHOT;

	public ShareContent(String label, int iconResId, String channel, ShareMode mode) {
		this.label = label;
		this.iconResId = iconResId;
		this.channel = channel;
		this.mode = mode;
	}

}
