/*
 * Holds the three callbacks that MenuPopupWindow dispatches menu clicks to.
 */
package cn.selnemex.ui.title;

public class MenuActionListeners {
    public ShareListener shareListener;
    public OpenInBrowserListener openInBrowserListener;
    public RefreshListener refreshListener;
}
