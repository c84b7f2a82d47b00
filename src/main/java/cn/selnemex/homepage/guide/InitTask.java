package cn.selnemex.homepage.guide;

import cn.selnemex.startup.AccountInitializer;

/**
 * Signs out the current account each time the splash screen starts.
 */
class InitTask implements Runnable {
    final SplashActivity activity;

    InitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountInitializer.getInstance().logout();
    }
}
