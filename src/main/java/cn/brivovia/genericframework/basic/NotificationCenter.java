/*
 * Keeps listener lists per notification id and delivers notifications on the main thread.
 * Registration and the listener snapshot are taken under the instance lock. Delivery runs outside
 * the lock, so callbacks may call register or unregister without deadlocking.
 */
package cn.brivovia.genericframework.basic;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notification bus. Listeners are called on the main thread, from a copy of the listener list, so
 * they may register or unregister while being notified.
 */
class NotificationCenter {

    /**
     * Notification id to an ArrayList of INotify. An emptied list is kept in the map after
     * unregister.
     */
    private final HashMap mListeners = new HashMap();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    synchronized void register(String key, INotify notify) {
        ArrayList list = (ArrayList) mListeners.get(key);
        if (list == null) {
            list = new ArrayList();
            mListeners.put(key, list);
        }
        // The contains check uses equals, so registering the same listener twice for one id still
        // yields a single callback.
        if (!list.contains(notify)) {
            list.add(notify);
        }
    }

    synchronized void unregister(String key, INotify notify) {
        ArrayList list = (ArrayList) mListeners.get(key);
        if (list != null) {
            list.remove(notify);
        }
    }

    void sendNotification(final Notification notification) {
        final Object[] listeners;
        synchronized (this) {
            ArrayList list = (ArrayList) mListeners.get(notification.mId);
            if (list == null || list.isEmpty()) {
                return;
            }
            // The snapshot is fixed here, so a listener added after this point misses this
            // notification, and one removed after it is still called once.
            listeners = list.toArray();
        }
        Runnable deliver = new Runnable() {
            public void run() {
                for (Object listener : listeners) {
                    ((INotify) listener).onNotify(notification);
                }
            }
        };
        // On the main thread, listeners run before sendNotification returns. From other threads
        // the call returns at once and delivery happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mMainHandler.post(deliver);
        }
    }

}
