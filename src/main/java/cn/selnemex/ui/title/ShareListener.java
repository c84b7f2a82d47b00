/*
 * Callback the menu popup invokes when its share entry is clicked.
 */
package cn.selnemex.ui.title;

public interface ShareListener {
    void onShare();
}
