/*
 * Toolbar action adapter whose back-button click calls the owning TestNetPage's onBackPressed.
 */
package cn.selnemex.ui.debug;

import cn.selnemex.ui.web.ToolBarActionAdapter;

class BackPressHandler extends ToolBarActionAdapter {
    final TestNetPage page;

    BackPressHandler(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onBackClick() {
        page.onBackPressed();
    }
}
