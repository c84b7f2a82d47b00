/*
 * Application subclass that publishes itself through a static field once its base context is
 * attached. In onCreate it runs the startup sequence on the main thread, sets the account API
 * host, and then queues account initialization on the background scheduler.
 */
package cn.selnemex.framework;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.selnemex.account.AccountManager;
import cn.selnemex.library.thread.TaskScheduler;

public class SelnemexClientApplication extends Application {

    static SelnemexClientApplication instance;

    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();
        AppInitializer appInitializer = new AppInitializer(this);
        appInitializer.initialize(this);

        initBackgroundServices();
    }

    private void initBackgroundServices() {

        new AccountManager().initApiHost();

        TaskScheduler.execute(new AccountInitTask(this));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Assigned here rather than in onCreate because attachBaseContext runs earlier, so the
        // initializer called from onCreate can already read the instance.
        instance = this;
    }

    /**
     * 获得 Application 的实例
     * 
     * @return Application 实例
     */
    public static SelnemexClientApplication getInstance() {
        return instance;
    }
}
