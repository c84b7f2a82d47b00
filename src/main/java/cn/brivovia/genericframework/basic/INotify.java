/*
 * Callback that NotificationCenter runs on the main thread for each notification id it is
 * registered under.
 */
package cn.brivovia.genericframework.basic;

public interface INotify {

    public abstract void onNotify(Notification notification);

}
