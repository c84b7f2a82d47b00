/*
 * A message handler that is given the environment and has an init callback.
 */
package cn.brivovia.genericframework.basic;

public interface IController extends IMessageHandler {

    public abstract void setEnvironment(Environment env);

    public abstract void onInit();

}
