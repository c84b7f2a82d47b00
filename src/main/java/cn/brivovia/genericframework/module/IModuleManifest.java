/*
 * Describes one module to FrameworkFacade.start: its id, controllers, each controller's message
 * ids, and its factory.
 */
package cn.brivovia.genericframework.module;

public interface IModuleManifest {

    public abstract int getModuleID();

    public abstract String[] getControllerIDs();

    public abstract String[] getMessages(String controllerID);

    public abstract IModuleEntry getModuleEntry();

}
