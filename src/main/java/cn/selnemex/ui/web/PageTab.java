/*
 * Contract for tabs held by AbstractWebPage, which sets their owner and title and reads their
 * browser.
 */
package cn.selnemex.ui.web;

public interface PageTab {
    /*
     * 获取BrowserTab定义
     */
    public BrowserTab getWebView();

    public void setTitle(String title);

    public void setOwerFragment(AbstractWebPage owerFragment);
}
