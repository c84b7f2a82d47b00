/*
 * SwipeRefreshLayout that stops intercepting a gesture once it moves sideways beyond the touch
 * slop, so children that scroll horizontally keep the gesture.
 */
package cn.selnemex.ui.common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {

	private int touchSlop;
	private float downX;

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Compares against the x recorded at ACTION_DOWN; with a slop of 16, a 20-pixel
			// sideways move returns false and leaves the move to the child.
			if(Math.abs(ev.getX() - downX) > touchSlop){
				return false;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
