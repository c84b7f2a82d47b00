/*
 * Shares text by SMS. prepareShare stores the body built by buildSmsBody in the params.
 * onShareFinished hands that text to a messaging app through an intent, records a statistics event
 * for success or failure, and notifies success only when the activity starts. The channel needs no
 * login or network: isInstalled and checkNetwork return true, and doShare returns false.
 */
package cn.selnemex.library.share.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import cn.selnemex.R;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.util.AppLog;

public class SmsShareTask extends AbstractShare {
	
	@Override
	public String getPlatformName() {
		return ChannelNames.smsName;
	}
	
	public SmsShareTask(Context context, ShareParams shareParams, AuthListener authListener) {
		super(context, shareParams, authListener);
	}
	
	@Override
	public boolean isInstalled() {
		return true;
	}

	@Override
	protected boolean requiresTitle() {
		return false;
	}

	@Override
	public void prepareShare(ShareParams shareParams) {
		shareParams.setText(buildSmsBody(shareParams));
	}

	@Override
	public String getThumbnailPath() {
		return null;
	}

	/**
	 * Joins title, content and shareUrl and keeps the result to 70 characters by cutting content
	 * first, then title; shareUrl is never shortened. Example: a joined text of 90 chars is 20
	 * over, so a 60-char content is cut to 40.
	 */
	public static String buildSmsBody(ShareParams p) {

		String title = p.getString("title");
		String shareUrl = p.getString("shareUrl");
		String content = p.getString("content");
		StringBuilder shareContent = new StringBuilder();

		appendSegment(shareContent, title);
		appendSegment(shareContent, content);
		appendSegment(shareContent, shareUrl);

		if (shareContent.length() > 70) {
			int beyondLimitLength = shareContent.length() - 70;
			// If content is shorter than the excess, it is dropped whole and the rest of the
			// excess is left for the title pass.
			int realShortContentRemainLength = Math.min(content.length(), beyondLimitLength);
			String finalContent = content.substring(0, content.length() - realShortContentRemainLength);

			shareContent = new StringBuilder();
			appendSegment(shareContent, title);
			appendSegment(shareContent, finalContent);
			appendSegment(shareContent, shareUrl);

			// The title is trimmed only when content alone could not absorb the excess; with no
			// title, the text can stay over 70.
			if (shareContent.length() > 70 && title != null) {
				beyondLimitLength = shareContent.length() - 70;
				int realTitleRemainLength = Math.min(title.length(), beyondLimitLength);
				String finalTitle = title.substring(0, title.length() - realTitleRemainLength);

				shareContent = new StringBuilder();
				appendSegment(shareContent, finalTitle);
				appendSegment(shareContent, finalContent);
				appendSegment(shareContent, shareUrl);
			}
		}

		return shareContent.toString();
	}

	@Override
	public void onShareFinished(ShareParams shareParams) {
		try {
			// From KitKat on, the text goes as ACTION_SEND to the default SMS package when one is
			// reported; when none is reported, the intent stays open to any app handling plain
			// text.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this.getContext());
	
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareParams.getText());
	
				if (defaultSmsPackageName != null) {
					sendIntent.setPackage(defaultSmsPackageName);
				}
				// Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK,
				// so any Context passed in can be used here.
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(sendIntent);
			} else {
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				// Before KitKat, an sms: URI with the sms_body extra opens the messaging app with
				// the text filled in.
				smsIntent.setData(Uri.parse("sms:"));
				smsIntent.putExtra("sms_body", shareParams.getText());
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(smsIntent);
			}

            /*用于统计*/
			ActionDispatcher.getInstance().dispatch("btn_share", getShareId());
			// Reached only if startActivity did not throw; an ActivityNotFoundException skips
			// notifySuccess and records sharefail instead.
			notifySuccess();
		} catch (ActivityNotFoundException e) {
			/*没有短信应用*/
			AppLog.showMessage(R.string.no_installed_app);
			ActionDispatcher.getInstance().dispatch("sharefail", getShareId());
		}
	}
	
	@Override
	public boolean checkNetwork() {
		return true;
	}

	@Override
	protected boolean doShare(ShareParams shareParams, ShareCallback shareCallback) {
		// SMS has no authorization step, so doShare does nothing and returns false.
		return false;
	}
}
