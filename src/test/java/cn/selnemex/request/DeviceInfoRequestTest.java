package cn.selnemex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRequestTest {

    /** Job 4: with no udid the start registers the device and keeps the udid; clearing forgets it. */
    @Test
    public void startRegistersDeviceAndKeepsUdidUntilCleared() throws Exception {
        StandInServer server = StandIn.start();
        // let the start-up registration finish first
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(TaskScheduler.class, "fixedExecutor");
        for (int i = 0; i < 200 && pool != null && pool.getActiveCount() > 0; i++) {
            Thread.sleep(50);
        }
        UdidStorage storage = UdidStorage.getInstance();
        storage.clear();
        assertEquals("", storage.loadUdid());

        AccountInitializer.getInstance().start(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && TextUtils.isEmpty(storage.loadUdid()); i++) {
            Thread.sleep(50);
        }
        String udid = storage.loadUdid();
        assertTrue(server.devices().containsKey(udid));
        // the registration carried the device figures
        assertTrue(server.devices().get(udid).containsKey("freq"));

        storage.clear();
        assertEquals("", storage.loadUdid());
    }
}
