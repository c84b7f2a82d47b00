package cn.selnemex.ui.web;

public interface OnPageScrollListener {
    void onPageScrolled(int l, int oldt);
}
