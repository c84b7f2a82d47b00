package cn.selnemex.library.share;

import static cn.selnemex.library.share.ShareTestSupport.activity;
import static cn.selnemex.library.share.ShareTestSupport.idle;
import static cn.selnemex.library.share.ShareTestSupport.install;
import static cn.selnemex.library.share.ShareTestSupport.nextStarted;
import static cn.selnemex.library.share.ShareTestSupport.params;
import static cn.selnemex.library.share.ShareTestSupport.pick;
import static cn.selnemex.library.share.ShareTestSupport.shownShareDialog;
import static cn.selnemex.library.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;

import cn.selnemex.R;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.share.ShareTestSupport.Results;
import cn.selnemex.library.share.channel.SmsShareTask;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.testing.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules the share jobs rest on: which platforms go direct, text limits, the network check. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    private Activity activity;
    private Results results;

    @Before
    public void setUp() {
        StandIn.start();
        activity = activity();
        results = new Results();
    }

    private List<String> dialogChannels() {
        ShareItemAdapter adapter = (ShareItemAdapter) ((GridView) shownShareDialog().findViewById(R.id.share_gridView)).getAdapter();
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            channels.add(adapter.getContent(i).channel);
        }
        return channels;
    }

    /** One allowed name shares direct, several open a dialog of just those, none the full dialog. */
    @Test
    public void platformListPicksDirectShareOrDialog() {
        ShareUtils.share(activity, params("foo, sms"), results);
        waitFor("sms", () -> !results.successes.isEmpty());
        assertEquals("sms", results.successes.get(0));

        ShareUtils.share(activity, params("more,sms"), results);
        assertEquals(Arrays.asList("more", "sms"), dialogChannels());

        // without a server list only the fallback channels are known, so "wechat" gets the full dialog
        ShareUtils.share(activity, params("wechat"), results);
        assertEquals(7, dialogChannels().size());
    }

    /** The SMS text keeps within 70 characters by cutting content, then title, never the URL. */
    @Test
    public void smsTextIsCutToSeventyKeepingUrl() {
        ShareParams p = params(null);
        p.put("content", "c".repeat(80));
        String body = SmsShareTask.buildSmsBody(p);
        assertEquals(70, body.length());
        assertTrue(body.startsWith("Game title ,c"));
        assertTrue(body.endsWith(" ,http://127.0.0.1:18090/share.html"));

        p.put("title", "t".repeat(80));
        body = SmsShareTask.buildSmsBody(p);
        assertTrue(body.endsWith(" ,http://127.0.0.1:18090/share.html"));
        assertTrue(body.length() <= 70);
    }

    /** Offline, a channel that needs the network says so and does nothing; SMS still opens. */
    @Test
    public void offlineStopsNetworkChannelsButNotSms() {
        install("com.tencent.mm");
        NetworkMonitor.getNetworkState();
        ConnectivityManager cm = ReflectionHelpers.getStaticField(NetworkMonitor.class, "connectivityManager");
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        try {
            ShareUtils.share(activity, params(null), results);
            ShareDialog dialog = shownShareDialog();
            pick(dialog, "wechat");
            idle();
            assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
            assertTrue(dialog.isShowing());

            pick(dialog, "sms");
            waitFor("sms", () -> !results.successes.isEmpty());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
    }
}
