/*
 * Runs as the splash screen's delayed callback. It opens the guide when isFirstLaunch is set and
 * the main screen otherwise, then finishes the splash activity so Back does not return to it.
 */
package cn.selnemex.homepage.guide;

import android.content.Intent;

import cn.selnemex.homepage.SelneMexMainActivity;

class OpenMainTask implements Runnable {
    final SplashActivity activity;

    OpenMainTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, this.activity.isFirstLaunch ? GuideActivity.class : SelneMexMainActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
