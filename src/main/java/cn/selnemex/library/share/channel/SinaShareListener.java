/*
 * Receives the result of a background Weibo status post made by SinaShareTask. Both outcomes
 * recycle the thumbnail and share bitmaps held in the task's params and clear the static sharing
 * flag. Success then notifies the task. An error whose code starts with "213" also clears the
 * stored token and restarts the share.
 */
package cn.selnemex.library.share.channel;

import android.graphics.Bitmap;

import cn.selnemex.R;
import cn.selnemex.library.share.sina.SinaErrorInfo;
import cn.selnemex.library.share.sina.SinaTokenStore;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.BitmapUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class SinaShareListener implements RequestListener {

	final SinaShareTask platform;
	
	SinaShareListener(SinaShareTask p){
		this.platform = p;
	}

	@Override
	public void onComplete(String response) {
		AppLog.showMessage(R.string.share_succeed);
		// From here on, the bitmaps in params are recycled and can no longer be drawn or sent
		// again.
		BitmapUtils.recycleBitmap((Bitmap) platform.params.get("imgThumb"));
        BitmapUtils.recycleBitmap(platform.params.getSharePic());
		SinaShareTask.sharing = false;
		platform.notifySuccess();
	}

	@Override
	public void onWeiboException(WeiboException wbe) {
		SinaErrorInfo errorInfo = SinaErrorInfo.parse(wbe.getMessage());
		BitmapUtils.recycleBitmap((Bitmap) platform.params.get("imgThumb"));
        BitmapUtils.recycleBitmap(platform.params.getSharePic());

		// A null errorInfo gives a null code, which takes the plain failure branch like any code
		// not starting with "213".
		String errorCode = errorInfo == null ? null : errorInfo.code;
		if (errorCode != null && errorCode.startsWith("213")) {// 授权相关问题
			AppLog.showMessage(errorInfo.description + "," + platform.getContext().getString(R.string.auth_again));
			SinaTokenStore.clearToken(platform.getContext());
			// The stored token is cleared before the share restarts with an AuthRetryCallback,
			// which calls startShare(null) again when authorization reports back.
			platform.startShare(new AuthRetryCallback(this));
			SinaShareTask.sharing = false;
			AppLog.showMessage(R.string.share_failed);
		}else {
			SinaShareTask.sharing = false;
			AppLog.showMessage(R.string.share_failed);
		}
	}

}
