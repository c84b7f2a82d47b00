/*
 * Carries a notification id and an optional bundle. NotificationCenter uses mId to choose which
 * listeners receive it.
 */
package cn.brivovia.genericframework.basic;

import android.os.Bundle;

/**
 * A broadcast sent through the environment: an id and an optional bundle.
 */
public class Notification {

    public String mId;

    public Bundle mBundleData;

    public static Notification obtain(String id) {
        return obtain(id, null);
    }

    /**
     * Each call allocates a new instance. Nothing is pooled or reused.
     */
    public static Notification obtain(String id, Bundle bundleData) {
        Notification notification = new Notification();
        notification.mId = id;
        notification.mBundleData = bundleData;
        return notification;
    }

}
