/*
 * Maps toolbar actions onto finer page hooks: some actions fire several hooks in a fixed order,
 * while search and download manager fire none.
 */
package cn.selnemex.ui.web;

import cn.selnemex.ui.title.ToolBarActionListener;

/**
 * Forwards the SubToolBar buttons to the page hooks; each hook does nothing unless overridden.
 */
public class ToolBarActionAdapter implements ToolBarActionListener {

    @Override
    public void onTitleClick() {
        onTitleClicked();
    }

    @Override
    public void onBack() {
        // Both back hooks run, onBackClick first, so a subclass may override either one.
        onBackClick();
        onBackClicked();
    }

    @Override
    public void onClose() {
        onCloseClick();
    }

    @Override
    public void onSearch() {
    }

    @Override
    public void onShare() {
        onShareClick();
    }

    @Override
    public void onDownloadManager() {
    }

    @Override
    public void onOptionTextRight() {
        // The text button fires all three hooks in this order; the icon button below fires the
        // same first two but not onSignUp.
        onRightButtonClick();
        onOptionClicked();
        onSignUp();
    }

    @Override
    public void onOptionIconRight() {
        onRightButtonClick();
        onOptionClicked();
    }

    @Override
    public void onMore() {
        onMoreClick();
    }

    public void onTitleClicked() {
    }

    public void onBackClick() {
    }

    public void onBackClicked() {
    }

    public void onCloseClick() {
    }

    public void onShareClick() {
    }

    public void onRightButtonClick() {
    }

    public void onOptionClicked() {
    }

    public void onSignUp() {
    }

    public void onMoreClick() {
    }

    /**
     * No toolbar action in this adapter reaches onRefreshClick.
     */
    public void onRefreshClick() {
    }
}
