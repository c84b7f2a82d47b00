/*
 * Checks NetworkMonitor against Robolectric's shadow ConnectivityManager. Each test puts a new
 * active NetworkInfo in place and reads back the NetworkType and the availability that the monitor
 * works out from it. setUp nulls the monitor's static connectivityManager and instance, so each
 * test's new application is looked up again rather than one kept from an earlier test. The first
 * test also follows a connectivity broadcast through to the framework notification and to device
 * registration on the StandInServer, which stores the udid the device is handed.
 */
package cn.selnemex.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.library.storage.file.UdidStorage;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private ConnectivityManager cm;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Tests change this manager's shadow to set the network that NetworkMonitor reports.
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // one process per app on a device; here every test has a new application
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "connectivityManager", null);
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
    }

    /**
     * Builds a connected NetworkInfo of the given type and subtype, with apn as its extra info,
     * and makes it the active network. Each call replaces the one before, so a test can step
     * through cases in sequence.
     */
    private void connect(int type, int subtype, String apn) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Job 3: the receiver tells the listeners; the state answers offline, wifi or mobile. */
    @Test
    public void connectivityChangeIsAnnouncedAndRegistersTheDevice() {
        StandInServer server = StandIn.start();
        final List<String> heard = new ArrayList<String>();
        // The listener only records notification ids, and the test checks only that heard is
        // non-empty, so any notification under this name counts.
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_network_state_changed",
                (Notification n) -> heard.add(n.mId));
        NetworkMonitor.init();
        // The udid is cleared after init, so the later reconnect finds none and has to register
        // the device.
        UdidStorage.getInstance().clear();

        shadowOf(cm).setActiveNetworkInfo(null);
        // Both the active info and the network list are emptied, so nothing at all is connected
        // when the state is read.
        shadowOf(cm).clearAllNetworks();
        assertEquals(NetworkType.UNAVAILABLE, NetworkMonitor.getNetworkState());
        assertFalse(NetworkMonitor.isNetworkAvailable());

        connect(ConnectivityManager.TYPE_WIFI, 0, null);
        assertEquals(NetworkType.WIFI, NetworkMonitor.getNetworkState());
        // Setting the shadow alone changes what getNetworkState reads, but listeners hear of the
        // change only through this broadcast. Steps.idle then runs the queued receiver work before
        // heard is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Steps.idle();
        assertFalse(heard.isEmpty());

        // back online without a udid: the device registers and keeps the udid it is given
        Steps.waitFor("udid", () -> !TextUtils.isEmpty(UdidStorage.getInstance().loadUdid()));
        String udid = UdidStorage.getInstance().loadUdid();
        assertTrue(server.devices().containsKey(udid));
    }

    /** Mobile networks: low subtypes are 2G (wap by APN name), higher ones 3G. */
    @Test
    public void mobileSubtypesAndApnChooseTheType() {
        // The same subtype 2 with APN cmwap or cmnet separates NET_2G_WAP from NET_2G. Subtype 13
        // with cmnet reads NET_3G.
        connect(ConnectivityManager.TYPE_MOBILE, 2, "cmwap");
        assertEquals(NetworkType.NET_2G_WAP, NetworkMonitor.getNetworkState());
        connect(ConnectivityManager.TYPE_MOBILE, 2, "cmnet");
        assertEquals(NetworkType.NET_2G, NetworkMonitor.getNetworkState());
        connect(ConnectivityManager.TYPE_MOBILE, 13, "cmnet");
        assertEquals(NetworkType.NET_3G, NetworkMonitor.getNetworkState());
        assertTrue(NetworkMonitor.isNetworkAvailable());
    }
}
