package cn.selnemex.account.pages;

import cn.selnemex.ui.web.ToolBarActionAdapter;

class WebToolBarListener extends ToolBarActionAdapter {

    final ChangePasswordFragment2 fragment;
    
    WebToolBarListener(final ChangePasswordFragment2 changePasswordFragment) {
        fragment = changePasswordFragment;
    }

    @Override
    public void onBackClick() {
        fragment.onBackPressed();
    }

    @Override
    public void onRefreshClick() {
        fragment.refresh();
    }

    @Override
    public void onTitleClick() {
        if (fragment.isScrolledDown()) {
            fragment.scrollTabToTop(fragment.browser, false);
        }
    }

    @Override
    public void onMoreClick() {

    }

}
