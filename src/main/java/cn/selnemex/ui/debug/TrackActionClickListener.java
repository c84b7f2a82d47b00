/*
 * Click handler that sends a fixed "testaction" event with three fixed string arguments through
 * the ActionDispatcher singleton.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.stat.send.ActionDispatcher;

class TrackActionClickListener implements View.OnClickListener {
    final TestNetPage page;

    TrackActionClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        // The arguments are constant, so every click sends the same event.
        ActionDispatcher.getInstance().sendAction("testaction", "qwd", "qdw", "qwd");
    }
}
