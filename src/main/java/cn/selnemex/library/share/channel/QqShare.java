/*
 * Share channel that sends text or an image to one app package through an ACTION_SEND intent.
 * prepareShare joins title, content and shareUrl into the text. onShareFinished builds the intent
 * and reports success or failure both to ActionDispatcher and through notifySuccess or
 * notifyError. The protected constructor lets subclasses aim the same flow at another package with
 * another platform name.
 */
package cn.selnemex.library.share.channel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import cn.selnemex.R;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.PackageUtils;

/**
 * QQ channel. No QQ SDK is used: the text (or, with imageOnly, the local image) goes to the QQ app
 * through a send intent, as SmsShareTask does for the SMS app.
 */
public class QqShare extends TextShare {
	/**
	 * Package that the intent is limited to and that isInstalled checks.
	 */
	private final String packageName;
	private final String platformName;
	/**
	 * When true, the local image is sent instead of the text, as long as an image path is set.
	 */
	private boolean imageOnly;

	public QqShare(Context context, ShareParams shareParams, boolean imageOnly, AuthListener authListener) {
		// Uses the default package and ChannelNames.qqName as the platform name.
		this(context, shareParams, imageOnly, "com.tencent.mobileqq", ChannelNames.qqName, authListener);
	}

	/**
	 * The same send intent aimed at another Tencent app (QzoneShare, QqWeiboShare), which reports
	 * platformName.
	 */
	protected QqShare(Context context, ShareParams shareParams, boolean imageOnly, String packageName,
			String platformName, AuthListener authListener) {
		super(context, shareParams, authListener);
		this.imageOnly = imageOnly;
		this.packageName = packageName;
		this.platformName = platformName;
	}

	@Override
	public String getPlatformName() {
		return platformName;
	}

	@Override
	public boolean isInstalled() {
		return PackageUtils.isPackageInstalled(getContext(), packageName);
	}

	@Override
	public void prepareShare(ShareParams shareParams) {
		shareParams.setText(joinParams(shareParams, "title", "content", "shareUrl"));
	}

	@Override
	protected void onShareFinished(ShareParams shareParams) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String imagePath = shareParams.getImageLocalPath();
		// With imageOnly set but an empty image path, the text is sent instead: imageOnly true
		// with path "" gives a text/plain intent.
		if (imageOnly && !TextUtils.isEmpty(imagePath)) {
			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareParams.getText());
		}
		// setPackage limits resolution to that one app. If it is missing, startActivity throws
		// ActivityNotFoundException instead of showing a chooser.
		sendIntent.setPackage(packageName);
		// NEW_TASK lets the activity start even when the context is not an activity.
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(sendIntent);
			// btn_share is dispatched only after startActivity returns without throwing.
			ActionDispatcher.getInstance().dispatch("btn_share", getShareId());
			notifySuccess();
		} catch (ActivityNotFoundException e) {
			// A missing target shows the not-installed message, dispatches sharefail and reports
			// an error.
			AppLog.showMessage(R.string.no_installed_app);
			ActionDispatcher.getInstance().dispatch("sharefail", getShareId());
			notifyError();
		}
	}

	@Override
	protected boolean doShare(ShareParams shareParams, ShareCallback shareCallback) {
		// Reached only when the app is missing, as in WeChatShareTask.
		AppLog.showMessage(R.string.no_installed_app);
		ActionDispatcher.getInstance().dispatch("sharefail", getShareId());
		return false;
	}
}
