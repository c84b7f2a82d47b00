/*
 * Base manifest for the built-in module, with id 0 and itself as the entry. Subclasses supply only
 * getControllerIDs. They may override getMessages, which by default gives each controller no
 * messages. Every load method instantiates its argument as a fully qualified class name through
 * the no-arg constructor.
 */
package cn.brivovia.genericframework.module;

import cn.brivovia.genericframework.basic.IController;
import cn.brivovia.genericframework.ui.BaseDialogFragment;
import cn.brivovia.genericframework.ui.BaseFragment;

/**
 * Manifest of a module built into the app (module 0). Its entry creates fragments, dialogs and
 * controllers by reflection from their class names.
 */
public abstract class ModuleManifestLocal implements IModuleManifest, IModuleEntry {

    public int getModuleID() {
        return 0;
    }

    public String[] getMessages(String controllerID) {
        // With no override, controllers register no message ids, so MsgBroker never routes
        // anything to them.
        return new String[0];
    }

    public IModuleEntry getModuleEntry() {
        return this;
    }

    public BaseFragment loadFragment(String fragmentName) {
        return (BaseFragment) newInstance(fragmentName);
    }

    public BaseDialogFragment loadDialogFragment(String fragmentName) {
        return (BaseDialogFragment) newInstance(fragmentName);
    }

    public IController loadController(String controllerID) {
        return (IController) newInstance(controllerID);
    }

    /**
     * Needs an accessible no-arg constructor. Any failure, such as an unknown class or an
     * instantiation error, is printed and turns into null. A class of the wrong type still throws
     * ClassCastException at the caller's cast.
     */
    private static Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
