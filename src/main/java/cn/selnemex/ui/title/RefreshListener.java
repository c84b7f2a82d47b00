/*
 * Callback the menu popup invokes for a refresh entry. It receives the clicked item.
 */
package cn.selnemex.ui.title;

public interface RefreshListener {
    void onRefresh(MenuItem item);
}
