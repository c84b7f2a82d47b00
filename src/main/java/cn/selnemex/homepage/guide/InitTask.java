package cn.selnemex.homepage.guide;

import cn.selnemex.startup.AccountInitializer;

/**
 * Checks the stored session, and starts its sid refresh, each time the splash screen starts.
 */
class InitTask implements Runnable {
    final SplashActivity activity;

    InitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountInitializer.getInstance().checkSession();
    }
}
