/*
 * Base for one sharing platform. startShare first checks the network, and returns false with a
 * toast when there is none. When the platform reports it is installed, it shows a progress dialog
 * and schedules PrepareShareTask, which runs prepareParams; FinishShareTask then hides the dialog
 * and calls onShareFinished. When the platform is not installed, the subclass's doShare handles
 * the share directly. notifySuccess and notifyError report the outcome to the AuthListener under
 * getPlatformName.
 */
package cn.selnemex.library.share.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.selnemex.R;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.ui.common.SpinningDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class AbstractShare {
	/**
	 * Created lazily by showProgress, and only when context is an Activity; until then
	 * hideProgress does nothing.
	 */
	private SpinningDialog progressDialog = null;

	public Context context;

	protected abstract void onShareFinished(ShareParams params);

	public abstract String getPlatformName();

	public abstract boolean isInstalled();

	protected abstract boolean doShare(ShareParams params,
			ShareCallback callback);

	protected abstract boolean requiresTitle();

	/**
	 * Starts at UNINIT; here it is written only by notifySuccess and notifyError, both setting
	 * COMPELETE.
	 */
	private ShareStatus state = ShareStatus.UNINIT;

	protected String shareId;
	public boolean pending = false;

	public ShareParams params;
	public AuthListener callback;

	public AbstractShare(Context context, ShareParams params, AuthListener cb) {
		this.context = context;
		this.params = params;
		this.callback = cb;
	}

	/**
	 * On the installed path the callback argument is not used and true is returned at once; the
	 * outcome arrives later through onShareFinished. Otherwise the result is whatever doShare
	 * returns.
	 */
	public boolean startShare(ShareCallback callback) {
		if (!checkNetwork()) {
			return false;
		} else if (isInstalled()) {
			showProgress();
			TaskScheduler.execute(new PrepareShareTask(this));
			return true;
		} else {
			// The callback is passed on only here.
			return doShare(params, callback);
		}
	}

	public void authorizeByClient(ShareParams params, ShareCallback callback) {

	}

	public void authorizeByWeb(ShareParams params, ShareCallback callback) {

	}

	public boolean checkNetwork() {
		if (NetworkMonitor.getNetworkState() == NetworkType.UNAVAILABLE) {
			AppLog.showMessage(R.string.network_unavailable);
			return false;
		}
		return true;
	}

	public Context getContext() {
		return context;
	}

	public abstract String getThumbnailPath();

	public String buildOauthUrl() {
		return null;
	}

	public boolean handleOauthRedirect(String url) {
		return true;
	}

	public void onPrepareParams(ShareParams params) {

	}

	public void prepareParams() {
		String title = params.getString("title");
		// A missing title is filled only when the platform requires one; content and shareUrl are
		// always filled. For example, an empty content becomes the share_content_default string.
		if (requiresTitle() && TextUtils.isEmpty(title)) {
			title = context.getString(R.string.share_title_default);
		}
		String content = params.getString("content");
		if (TextUtils.isEmpty(content)) {
			content = context.getString(R.string.share_content_default);
		}
		String url = params.getString("shareUrl");
		if (TextUtils.isEmpty(url)) {
			url = context.getString(R.string.share_url_default);
		}
		// All three keys are written back even when unchanged, so title may be stored as null when
		// no title is required.
		params.put("title", title);
		params.put("content", content);
		params.put("shareUrl", url);

		// loadThumbnail blocks on loadImageSync, and startShare reaches this method only through
		// the scheduled PrepareShareTask.
		loadThumbnail();
		prepareShare(params);
	}

	public abstract void prepareShare(ShareParams params);

	/**
	 * Stores the loaded Bitmap under "imgThumb" so the subclass's prepareShare can read it;
	 * nothing is stored when getThumbnailPath is empty.
	 */
	private void loadThumbnail() {
		String thumbImg = getThumbnailPath();
		if (!TextUtils.isEmpty(thumbImg)) {
			Bitmap thumb = ImageLoader.getInstance().loadImageSync(thumbImg);
			params.put("imgThumb", thumb);
		}
	}

	protected void showProgress() {
		if (context instanceof Activity) {
			if (progressDialog == null) {
				progressDialog = new SpinningDialog((Activity) context);
			}

			progressDialog.setMessage(context.getString(R.string.share_wait_message));
			progressDialog.showSafely();
		}
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismissSafely();
		}
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String id) {
		shareId = id;
	}

	private Object lock = new Object();

	/**
	 * callback must be non-null; the listener is invoked before the state changes.
	 */
	public void notifySuccess() {
		callback.onSuccess(getPlatformName());
		state = ShareStatus.COMPELETE;
	}

	public void notifyError() {
		callback.onError(getPlatformName());
		state = ShareStatus.COMPELETE;
	}

	/**
	 * Empty or null values are skipped, and " ," goes before every value except the first. For
	 * example, appending "a" then "b" gives "a ,b".
	 */
	protected static final void appendSegment(StringBuilder builder,
			String value) {
		if (TextUtils.isEmpty(value))
			return;

		value = (builder.length() > 0 ? " ," : "") + value;
		builder.append(value);
	}
}
