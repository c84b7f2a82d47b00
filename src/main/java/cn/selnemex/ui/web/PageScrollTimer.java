/*
 * Guards AbstractWebPage's animated scroll-to-top: while this timer runs, scrollTimer is non-null
 * and no new scroll script is injected; onFinish cancels it and sets the field back to null.
 */
package cn.selnemex.ui.web;

import android.os.CountDownTimer;

/**
 * 页面滑动的辅助类
 */
class PageScrollTimer extends CountDownTimer {

    final AbstractWebPage page;

    PageScrollTimer(AbstractWebPage page, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.page = page;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        this.page.scrollTimer.cancel();
        this.page.scrollTimer = null;
    }

};
