/*
 * Single-method callback for scroll changes, receiving two int positions.
 */
package cn.selnemex.ui.web;

public interface OnPageScrollListener {
    void onScrollChanged(int t, int oldt);
}
