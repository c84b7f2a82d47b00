/*
 * Toolbar adapter for the settings page. Back defers to the fragment's onBackPressed, and the more
 * and share actions do nothing.
 */
package cn.selnemex.usercenter.ui;

import cn.selnemex.ui.web.ToolBarActionAdapter;

class SettingsToolbarListener extends ToolBarActionAdapter {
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
