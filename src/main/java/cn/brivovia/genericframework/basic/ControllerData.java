/*
 * Value that FrameworkFacade.start builds from a manifest to pair one controller id with the
 * message ids that controller handles.
 */
package cn.brivovia.genericframework.basic;

/**
 * A controller id and the message ids it handles.
 */
public class ControllerData {

    public String controllerID;

    public String[] messages;

    public ControllerData(String controllerID, String[] messages) {
        this.controllerID = controllerID;
        this.messages = messages;
    }

}
