/*
 * Callback the menu popup invokes when its open-in-browser entry is clicked.
 */
package cn.selnemex.ui.title;

public interface OpenInBrowserListener {
    void openInBrowser();
}
