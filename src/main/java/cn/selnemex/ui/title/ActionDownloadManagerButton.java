/*
 * A toolbar button that shows a badge with the download count, driven by framework notifications.
 * While attached to a window it listens for a count notification and a hide notification. On a
 * count notification it asks the environment synchronously for the current download record count
 * and decides whether to show it. On the hide notification it clears the badge. The static
 * tipsShown flag is shared by every instance, so hiding the badge in one toolbar hides it in all
 * of them until a larger count arrives.
 */
package cn.selnemex.ui.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;

/** @Description 下载图标 */
public class ActionDownloadManagerButton extends FrameLayout implements
		INotify {
	private TextView tipsView;
	private static boolean firstRun = true;
	private int downloadCount;
	/**
	 * Static, so every instance of this button reads and writes the same flag. It starts true, so
	 * the first count received is always shown.
	 */
	private static boolean tipsShown = true;

	public ActionDownloadManagerButton(Context context) {
		this(context, null);
	}

	public ActionDownloadManagerButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionDownloadManagerButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.toolbar_download_mananger_button_layout, this, true);
		tipsView = (TextView) view.findViewById(R.id.tv_tips_icon);
		if (firstRun) {
			firstRun = false;
		}
	}

	@Override
	public void onNotify(Notification notification) {
		// Only the hide notification comes here. It turns the shared flag off and hides this
		// badge.
		if (notification.mId.equals("base_biz_hide_download_num_tips")) {
			if (tipsShown) {
			}
			tipsShown = false;
			setTipsNum(0);
		} else {
			// Any other notification re-reads the count synchronously instead of taking it from
			// the notification.
			int count = FrameworkFacade.getInstance().getEnvironment()
					.sendMessageSync("download_biz_get_download_record")
					.getInt("count");
			// Example: with downloadCount 3 and tipsShown false, a count of 5 shows "5" and sets
			// tipsShown again, while a count of 3 or 2 is only stored and the badge is hidden.
			// While tipsShown is true, every count is shown.
			if (downloadCount < count || tipsShown) {
				tipsShown = true;
				downloadCount = count;
				setTipsNum(downloadCount);
			} else {
				downloadCount = count;
				setTipsNum(0);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Subscriptions are tied to attachment, so a detached button gets no updates. Each
		// registration here has a matching unregistration on detach.
		FrameworkFacade.getInstance().getEnvironment()
				.registerNotification("base_biz_download_num_notify", this);
		FrameworkFacade.getInstance().getEnvironment()
				.registerNotification("base_biz_hide_download_num_tips", this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		FrameworkFacade.getInstance().getEnvironment()
				.unregisterNotification("base_biz_download_num_notify", this);
		FrameworkFacade.getInstance().getEnvironment()
				.unregisterNotification("base_biz_hide_download_num_tips", this);
	}

	/**
	 * 记录要显示的下载计数，0表示不显示
	 */
	public void setTipsNum(int tipsNum) {
		// findViewById returns null if the inflated layout has no tv_tips_icon, and in that case
		// this method does nothing.
		if (tipsView != null) {
			if (tipsNum > 0) {
				// Counts above 99 are capped to "99+". Zero or a negative count hides the badge
				// with GONE.
				if (tipsNum > 99) {
					tipsView.setText("99+");
				} else {
					tipsView.setText(tipsNum + "");
				}
				tipsView.setVisibility(View.VISIBLE);
			} else {
				tipsView.setVisibility(View.GONE);
			}
		}
	}
}
