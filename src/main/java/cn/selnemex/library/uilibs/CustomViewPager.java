/*
 * Wraps page-change notifications: the superclass only ever sees the forwarder, and the listeners
 * callers set are stored for it to call.
 */
package cn.selnemex.library.uilibs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page-change listener is reached through PageChangeForwarder, which also keeps
 * onFirstPage while trackFirstPage is set.
 */
public class CustomViewPager extends ViewPager {

    ViewPager.OnPageChangeListener pageChangeListener;
    boolean trackFirstPage;
    boolean onFirstPage = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers through super because the override below only stores the caller's listener.
        super.setOnPageChangeListener(new PageChangeForwarder(this));
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
}
