/*
 * Selects the tab of a clicked TabView; the clicked view must be a TabView or the cast throws.
 */
package cn.selnemex.ui.web;

import android.view.View;

class TabSwitchClickListener implements View.OnClickListener {
    final TabLayout tabLayout;

    TabSwitchClickListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View v) {
        ((TabView) v).getTab().select();
    }
}
