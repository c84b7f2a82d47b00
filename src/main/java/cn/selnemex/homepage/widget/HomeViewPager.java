/*
 * A ViewPager whose swiping can be switched off at runtime. While it is locked, both the intercept
 * handler and the touch handler return false. The pager then neither takes gestures from its
 * children nor consumes touches on itself. When unlocked, both handlers fall through to normal
 * ViewPager behaviour. scrollTo and the setCurrentItem overloads only delegate.
 */
package cn.selnemex.homepage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeViewPager extends ViewPager {
	/**
	 * When true, swipes are ignored; setScrollLocked(true) locks paging. Code calling setCurrentItem
	 * still changes pages.
	 */
	private boolean scrollLocked = false;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollLocked(boolean locked) {
		scrollLocked = locked;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollLocked)
			return false;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollLocked)
			return false;
		return super.onInterceptTouchEvent(ev);

	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
