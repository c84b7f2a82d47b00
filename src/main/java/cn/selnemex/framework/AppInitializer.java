/*
 * Runs the application's one-time startup sequence on the calling thread, in a fixed order. It
 * starts the generic framework with a single manifest, then initializes the Fresco and Universal
 * Image Loader libraries, statistics, crash handling, account startup, context and service
 * registration. It finishes by sending usage actions. The context comes from the app field and
 * from the static instance, which the application sets in attachBaseContext before onCreate calls
 * this.
 */
package cn.selnemex.framework;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.module.IModuleManifest;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.core.startup.ContextInitializer;
import cn.selnemex.core.startup.ServiceRegistrar;
import cn.selnemex.framework.adapter.EmptyModuleManifest;
import cn.selnemex.library.crash.CrashHandler;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.stat.send.StatSender;
import cn.selnemex.library.util.SharedPreferenceUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

class AppInitializer {
    final SelnemexClientApplication app;

    AppInitializer(SelnemexClientApplication app) {
        this.app = app;
    }

    void initialize(SelnemexClientApplication application) {

        // The framework is started with exactly one manifest, and that manifest declares no
        // controller IDs.
        IModuleManifest[] manifests = new IModuleManifest[1];
        manifests[0] = new EmptyModuleManifest();
        FrameworkFacade.getInstance().start(app.getApplicationContext(), manifests);

        // 初始化 Fresco 库
        Fresco.initialize(SelnemexClientApplication.instance);
        
        StatSender.init(SelnemexClientApplication.instance);

        CrashHandler.getInstance().init(SelnemexClientApplication.instance);

        AccountInitializer.getInstance().start(app.getApplicationContext());

        ContextInitializer.getInstance().init(app.getApplicationContext());
        ServiceRegistrar.getInstance().init(app.getApplicationContext());

        // 初始化Universal Image Loader
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(SelnemexClientApplication.instance);
        ImageLoader.getInstance().init(config);
        
        // 激活
        if (!(Boolean) SharedPreferenceUtil.get(app.getApplicationContext(),
                "prefs_is_active", false)) {
            // Reached only while the stored flag is false, which is its default on a fresh
            // install. The flag is stored as true right after sending, so later launches skip
            // activation.
            ActionDispatcher.getInstance().sendAction("activate");
            SharedPreferenceUtil.put(app.getApplicationContext(),
                    "prefs_is_active", true);
        }

        // Sent on every launch; on the first launch it follows the activation action.
        ActionDispatcher.getInstance().sendAction("startup");

    }
}
