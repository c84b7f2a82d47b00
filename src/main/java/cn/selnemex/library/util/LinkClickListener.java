/*
 * Callback that receives the link text of a clicked ColoredLinkSpan.
 */
package cn.selnemex.library.util;

public interface LinkClickListener {
    void onLinkClick(String url);
}
