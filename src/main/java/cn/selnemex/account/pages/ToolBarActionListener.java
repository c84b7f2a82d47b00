/*
 * Toolbar handler for the SMS page. Back goes through the fragment's onBackPressed, so backEnabled
 * applies, and the right and close buttons are ignored.
 */
package cn.selnemex.account.pages;

import cn.selnemex.ui.web.ToolBarActionAdapter;

class ToolBarActionListener extends ToolBarActionAdapter {
    final SmsCodeLoginRegisterFragment fragment;

    ToolBarActionListener(SmsCodeLoginRegisterFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        fragment.onBackPressed();
    }

    @Override
    public void onRightButtonClick() {
    }

    @Override
    public void onCloseClick() {
    }
}
