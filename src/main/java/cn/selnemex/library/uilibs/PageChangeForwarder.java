/*
 * Forwards ViewPager page-change callbacks from a CustomViewPager to that pager's own
 * pageChangeListener, and on page selection can update the pager's onFirstPage flag. It reads the
 * pager's fields on every callback, so a listener set or cleared later takes effect at once.
 */
package cn.selnemex.library.uilibs;

import android.support.v4.view.ViewPager;

class PageChangeForwarder implements ViewPager.OnPageChangeListener {

	final CustomViewPager pager;

	PageChangeForwarder(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // onFirstPage changes only while trackFirstPage is on and otherwise keeps its last value;
        // selecting position 0 sets it true, and selecting position 2 sets it false.
        if (pager.trackFirstPage) {
            if (position == 0) {
                pager.onFirstPage = true;
            } else {
                pager.onFirstPage = false;
            }
        }

        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pager.pageChangeListener != null) {
            pager.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
