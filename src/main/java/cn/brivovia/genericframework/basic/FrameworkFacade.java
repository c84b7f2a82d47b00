/*
 * Builds the framework's single shared environment. It creates a ModuleCenter, a MsgBroker and a
 * ControllerCenter and links them both ways. It creates a FragmentCenter and attaches everything
 * to an EnvironmentImpl. It then registers each manifest's module entry and its controllers with
 * their message ids. The environment is published to getEnvironment only after every manifest is
 * registered, so callers must run start before any page or message uses getEnvironment.
 */
package cn.brivovia.genericframework.basic;

import android.content.Context;

import cn.brivovia.genericframework.module.IModuleManifest;
import cn.brivovia.genericframework.module.ModuleCenter;
import cn.brivovia.genericframework.ui.FragmentCenter;

/**
 * Entry point of the framework: start builds the environment from the module manifests.
 */
public class FrameworkFacade {

    /**
     * Created lazily under the class lock, so concurrent first calls still share one facade.
     */
    private static FrameworkFacade sInstance;

    private EnvironmentImpl mEnvironment;

    public static synchronized FrameworkFacade getInstance() {
        if (sInstance == null) {
            sInstance = new FrameworkFacade();
        }
        return sInstance;
    }

    public void start(Context context, IModuleManifest[] manifests) {
        EnvironmentImpl env = new EnvironmentImpl();
        env.setApplicationContext(context.getApplicationContext());

        ModuleCenter moduleCenter = new ModuleCenter();
        MsgBroker msgBroker = new MsgBroker();
        ControllerCenter controllerCenter = new ControllerCenter();
        controllerCenter.setEnvironment(env);
        controllerCenter.setModuleCenter(moduleCenter);
        controllerCenter.setMsgBroker(msgBroker);
        // The broker and the controller center hold each other: the broker looks up handlers
        // through the center, and the center is given the broker.
        msgBroker.setControllerCenter(controllerCenter);

        FragmentCenter fragmentCenter = new FragmentCenter();
        fragmentCenter.setEnv(env);
        fragmentCenter.setModuleCenter(moduleCenter);

        env.setMsgBroker(msgBroker);
        env.setNotificationCenter(new NotificationCenter());
        env.setFragmentCenter(fragmentCenter);

        for (IModuleManifest manifest : manifests) {
            moduleCenter.registerModuleEntry(manifest.getModuleID(), manifest.getModuleEntry());
            String[] controllerIDs = manifest.getControllerIDs();
            ControllerData[] controllers = new ControllerData[controllerIDs.length];
            for (int i = 0; i < controllerIDs.length; i++) {
                // Each controller gets the message ids its manifest lists for it, and they become
                // one ControllerData entry.
                controllers[i] = new ControllerData(controllerIDs[i], manifest.getMessages(controllerIDs[i]));
            }
            controllerCenter.registerModuleControllers(manifest.getModuleID(), controllers);
        }
        // Assigned last, so getEnvironment stays null until every module is registered. A second
        // start replaces the environment with a new, separately wired one.
        mEnvironment = env;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

}
