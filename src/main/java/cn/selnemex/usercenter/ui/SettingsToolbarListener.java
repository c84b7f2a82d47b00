package cn.selnemex.usercenter.ui;

import cn.selnemex.ui.web.ToolBarActionListener;

/**
 * Only back is handled, through the fragment; more and share do nothing.
 */
class SettingsToolbarListener extends ToolBarActionListener {
    final SettingsFragment fragment;

    SettingsToolbarListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackClick() {
        fragment.onBackPressed();
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onShareClick() {

    }
}
