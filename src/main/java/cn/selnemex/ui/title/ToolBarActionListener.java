/*
 * Callback contract with one method per toolbar action; ToolBarActionAdapter implements it and
 * maps each action onto page hooks.
 */
package cn.selnemex.ui.title;

/**
 * What SubToolBar calls when one of its buttons is clicked.
 */
public interface ToolBarActionListener {
    void onTitleClick();

    void onBack();

    void onClose();

    void onSearch();

    void onShare();

    void onDownloadManager();

    void onOptionTextRight();

    void onOptionIconRight();

    void onMore();
}
