/*
 * Checks that AccountInitializer.start, run after the udid is cleared, registers the device on the
 * StandInServer and saves the udid the server hands out.
 */
package cn.selnemex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRequestTest {

    /** Job 4: with no udid the start registers the device and keeps the udid. */
    @Test
    public void startRegistersDeviceAndKeepsUdid() {
        StandInServer server = StandIn.start();
        // let the start-up registration finish first
        Steps.letWorkersFinish();
        UdidStorage storage = UdidStorage.getInstance();
        storage.clear();
        // An emptied store reads back as an empty string.
        assertEquals("", storage.loadUdid());

        AccountInitializer.getInstance().start(RuntimeEnvironment.getApplication());
        // The udid appears only after registration completes, so it is polled for.
        Steps.waitFor("udid", () -> !TextUtils.isEmpty(storage.loadUdid()));
        String udid = storage.loadUdid();
        // The saved udid has to be a key on the server, which ties the stored value to this
        // registration.
        assertTrue(server.devices().containsKey(udid));
        // the registration carried the device figures
        assertTrue(server.devices().get(udid).containsKey("freq"));
    }
}
