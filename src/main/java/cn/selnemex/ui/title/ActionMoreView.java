/*
 * An image view for the toolbar's "more" action that ties its framework subscriptions to window
 * attachment. On attach it registers for two notifications and then sends a synchronous query to
 * the environment. On detach it unregisters both. Its image uses CENTER_INSIDE scaling, so it is
 * never enlarged and always fits within the view's bounds.
 */
package cn.selnemex.ui.title;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.library.util.AppLog;

/** @Description 更多 */
public class ActionMoreView extends ImageView implements INotify {
	private Context context;
	private boolean redDot = false;

	/**
	 * There is no one-argument constructor, so code that creates this view must pass an
	 * AttributeSet, which may be null.
	 */
	public ActionMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ActionMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		context = getContext();
		AppLog.d(context);
		setScaleType(ScaleType.CENTER_INSIDE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		FrameworkFacade
				.getInstance()
				.getEnvironment()
				.registerNotification(
						"base_biz_has_new_version", this);
		FrameworkFacade
				.getInstance()
				.getEnvironment()
				.registerNotification(
						"base_biz_update_upgrade_app_count",
						this);
		// The query is sent after both registrations, so anything it triggers during the
		// synchronous call finds this view already registered.
		FrameworkFacade
				.getInstance()
				.getEnvironment()
				.sendMessageSync("base_biz_is_has_new_version");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// These mirror the two registrations in onAttachedToWindow and must stay in step with
		// them.
		FrameworkFacade.getInstance().getEnvironment()
				.unregisterNotification("base_biz_has_new_version", this);
		FrameworkFacade.getInstance().getEnvironment()
				.unregisterNotification("base_biz_update_upgrade_app_count", this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isEnabled()) {
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onNotify(Notification notification) {
	}

	public void setRedDot(boolean need) {
		redDot = need;
	}
}
