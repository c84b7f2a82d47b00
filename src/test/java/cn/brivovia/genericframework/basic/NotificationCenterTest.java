/*
 * Checks that a notification sent from a worker thread is held until the main looper runs and is
 * then delivered there, with its bundle intact and the host activity reacting to it.
 */
package cn.brivovia.genericframework.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import cn.selnemex.ui.activity.SelnemexBizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void notificationSentFromBackgroundThreadIsDeliveredOnMainThread() throws Exception {
        final Environment env = FrameworkFacade.getInstance().getEnvironment();
        SelnemexBizActivity host = Robolectric.buildActivity(SelnemexBizActivity.class).setup().get();
        // One-element arrays let the anonymous listener record what it saw while the locals stay
        // final.
        final Notification[] received = new Notification[1];
        final Thread[] deliveredOn = new Thread[1];
        env.registerNotification("base_biz_exit", new INotify() {
            @Override
            public void onNotify(Notification notification) {
                received[0] = notification;
                deliveredOn[0] = Thread.currentThread();
            }
        });
        final Bundle data = new Bundle();
        data.putString("reason", "test");

        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                env.sendNotification(Notification.obtain("base_biz_exit", data));
            }
        });
        sender.start();
        // Waits at most five seconds for the send to finish; at that point nothing may have been
        // delivered yet, which shows the listener is not called on the sender thread.
        sender.join(5000);
        assertNull(received[0]);
        assertFalse(host.isFinishing());

        // Running the queued main-looper work is what performs the delivery checked below.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(Looper.getMainLooper().getThread(), deliveredOn[0]);
        assertEquals("test", received[0].mBundleData.getString("reason"));
        // The host activity registered itself for the exit notification and finishes on it.
        assertTrue(host.isFinishing());
    }
}
