/*
 * Handles a tap on the guide's start image: it records that the first launch is done, then opens
 * the main screen and closes the host activity through the adapter.
 */
package cn.selnemex.homepage.guide.adapter;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final GuidePagerAdapter adapter;

    StartClickListener(GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.markFirstLaunchDone();
        this.adapter.openMain();
    }
}
