/*
 * Maps controller IDs to their modules and creates each controller the first time it is looked up.
 * registerModuleControllers records each ID and registers its messages with the broker.
 * getMessageHandler later asks the owning module entry to load the controller, gives it the
 * environment, initialises it and caches it.
 */
package cn.brivovia.genericframework.basic;

import android.text.TextUtils;

import cn.brivovia.genericframework.module.IModuleEntry;
import cn.brivovia.genericframework.module.ModuleCenter;

import java.util.HashMap;

public class ControllerCenter {
    private Environment mEnv = null;
    private MsgBroker mMsgBroker = null;
    private ModuleCenter mModuleCenter = null;
    /**
     * Controller ID to the ID of the module that owns it.
     */
    private HashMap mControllerModuleIDMap = new HashMap(2);
    /**
     * Controller ID to its loaded controller; the value stays null until the controller is first
     * requested.
     */
    private HashMap mControllerIDMap = new HashMap(2);

    public void setEnvironment(Environment env) {
        mEnv = env;
    }

    public void setModuleCenter(ModuleCenter center) {
        mModuleCenter = center;
    }

    public Environment getEnviroment() {
        return mEnv;
    }

    public void setMsgBroker(MsgBroker broker) {
        mMsgBroker = broker;
    }

    public void registerModuleControllers(int moduleID, ControllerData[] controllers) {
        if (controllers == null || controllers.length == 0) return;
        for (int i = 0; i < controllers.length; i++) {
            // Entries with an empty ID or no messages are skipped, and mMsgBroker must already be
            // set. Registering an ID again resets its cached controller to null, so it is loaded
            // again.
            if (!TextUtils.isEmpty(controllers[i].controllerID)
                    && controllers[i].messages != null && controllers[i].messages.length != 0) {
                mControllerIDMap.put(controllers[i].controllerID, null);
                mMsgBroker.registerMessageHandler(controllers[i].controllerID, controllers[i].messages);
                mControllerModuleIDMap.put(controllers[i].controllerID, moduleID);
            }
        }
    }

    public IMessageHandler getMessageHandler(String controllerID) {
        if (TextUtils.isEmpty(controllerID)) return null;

        IController controller = (IController) mControllerIDMap.get(controllerID);
        if (controller == null) {
            IModuleEntry entry = mModuleCenter.getModuleEntry((Integer) mControllerModuleIDMap.get(controllerID));
            if (entry == null) return null;
            controller = entry.loadController(controllerID);
            if (controller == null) return null;

            // Nothing is cached when a load fails, so a null result is tried again on the next
            // call. The controller is cached only after setEnvironment and onInit have run.
            controller.setEnvironment(mEnv);
            controller.onInit();
            mControllerIDMap.put(controllerID, controller);
        }
        return controller;
    }
}
