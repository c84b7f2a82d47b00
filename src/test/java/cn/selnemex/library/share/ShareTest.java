/*
 * Drives ShareUtils.share end to end on a Robolectric activity. Each test builds share params with
 * the support helpers, lets the ShareDialog appear and taps a channel cell. It then reads what was
 * started through the application's shadow and what the Results listener recorded. Which packages
 * are installed, the platform string in the params and the network state decide whether a dialog
 * appears, which channels it lists and which intent goes out. The later tests call the building
 * blocks directly: SmsShareTask's body builder, ShareParams parcelling and the dialog's own
 * channel list.
 */
package cn.selnemex.library.share;

import static cn.selnemex.library.share.ShareTestSupport.activity;
import static cn.selnemex.library.share.ShareTestSupport.channels;
import static cn.selnemex.library.share.ShareTestSupport.install;
import static cn.selnemex.library.share.ShareTestSupport.nextStarted;
import static cn.selnemex.library.share.ShareTestSupport.params;
import static cn.selnemex.library.share.ShareTestSupport.pick;
import static cn.selnemex.library.share.ShareTestSupport.shownShareDialog;
import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.library.share.ShareTestSupport.Results;
import cn.selnemex.library.share.channel.SmsShareTask;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.ui.web.RemotePage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The share jobs, then the rules they rest on: which platforms go direct, text limits, the network check. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Activity activity;
    private Results results;

    @Before
    public void setUp() {
        StandIn.start();
        activity = activity();
        // Each test gets a new activity and a new Results, so successes holds only that test's
        // shares.
        results = new Results();
    }

    /** Job 1 (+6): no platform opens the dialog with all channels; a tap shares there (SMS). */
    @Test
    public void dialogListsChannelsAndTapSharesToThatChannel() {
        // A null platform is the no-platform case, which opens the dialog with every channel.
        ShareUtils.share(activity, params(null), results);
        ShareDialog dialog = shownShareDialog();
        assertTrue(dialog.isShowing());
        // The grid order follows the adapter. This list has seven entries, the count the
        // full-dialog check later relies on.
        assertEquals(Arrays.asList("wechat", "wechat_timeline", "qq", "qzone", "sina", "sms", "more"), channels(dialog));

        pick(dialog, "sms");
        waitFor("sms result", () -> !results.successes.isEmpty());
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The SMS body joins title, content and URL with " ," in that order. At this length
        // nothing is cut.
        assertEquals("Game title ,Come and play ,http://127.0.0.1:18090/share.html",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Collections.singletonList("sms"), results.successes);
        // A successful share closes the dialog.
        assertFalse(dialog.isShowing());
    }

    /** Job 2: with WeChat installed the web page card goes to WeChat, chat and timeline scenes. */
    @Test
    public void wechatWithAppSendsWebPageCard() {
        // Marking the WeChat package installed lets the wechat cell send instead of showing the
        // not-installed toast.
        install("com.tencent.mm");
        ShareParams p = params(null);
        p.put("iconUrl", "http://127.0.0.1:18090/avatar.png");
        ShareUtils.share(activity, p, results);
        pick(shownShareDialog(), "wechat");
        waitFor("wechat result", () -> !results.successes.isEmpty());
        Intent sent = nextStarted();
        // Other activities may have been started before the one aimed at WeChat. Started intents
        // are therefore taken off in order until one's component belongs to WeChat's package; null
        // means none did.
        while (sent != null && !"com.tencent.mm".equals(sent.getComponent() == null ? null : sent.getComponent().getPackageName())) {
            sent = nextStarted();
        }
        assertNotNull(sent);
        assertEquals("YOUR_WECHAT_APP_ID", sent.getStringExtra("_wxapi_appid"));
        // Scene 0 is the chat share; the timeline share below expects 1.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("Game title", sent.getStringExtra("_wxobject_title"));
        assertEquals("Come and play", sent.getStringExtra("_wxobject_description"));
        assertEquals("http://127.0.0.1:18090/share.html", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        // Only the presence of thumbnail bytes is checked, not their content.
        assertNotNull(sent.getByteArrayExtra("_wxobject_thumbdata"));
        assertEquals(Collections.singletonList("wechat"), results.successes);

        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "wechat_timeline");
        // successes keeps both shares in order, so a size of 2 marks the timeline share as done.
        waitFor("timeline result", () -> results.successes.size() == 2);
        assertEquals(1, nextStarted().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("wechat_timeline", results.successes.get(1));
    }

    /** Job 2: without WeChat, the "not installed" message, nothing sent, the dialog stays. */
    @Test
    public void wechatWithoutAppSaysNotInstalled() {
        ShareUtils.share(activity, params(null), results);
        ShareDialog dialog = shownShareDialog();
        pick(dialog, "wechat");
        // idle lets the tap's work and its toast finish before anything is read.
        idle();
        assertEquals(activity.getString(R.string.no_installed_app), ShadowToast.getTextOfLatestToast());
        // No intent was started and no success was recorded, and the dialog stays open for another
        // choice.
        assertNull(nextStarted());
        assertTrue(dialog.isShowing());
        assertTrue(results.successes.isEmpty());
    }

    /**
     * Job 4: "sms" and "more" (the fallback channels) share straight away through the phone's intents;
     * names the app does not know are dropped from the list.
     */
    @Test
    public void fallbackChannelsHandTextToPhone() {
        // A single fallback platform skips the dialog, and the share starts at once.
        ShareUtils.share(activity, params("more"), results);
        waitFor("more result", () -> !results.successes.isEmpty());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent. Its text leaves out the title, which goes into
        // the subject instead.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play ,http://127.0.0.1:18090/share.html", inner.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Game title", inner.getStringExtra(Intent.EXTRA_SUBJECT));

        // foo is unknown and dropped, leaving sms as the only platform, so again no dialog
        // appears. The space after the comma is accepted.
        ShareUtils.share(activity, params("foo, sms"), results);
        waitFor("sms result", () -> results.successes.size() == 2);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        assertEquals(Arrays.asList("more", "sms"), results.successes);
    }

    /** Job 5: QQ and Qzone hand the text to their apps. */
    @Test
    public void qqAndQzoneSendToTheirApps() {
        install("com.tencent.mobileqq");
        install("com.qzone");
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "qq");
        waitFor("qq result", () -> !results.successes.isEmpty());
        Intent sent = nextStarted();
        // The QQ and Qzone intents are aimed by package rather than by component, and they carry
        // the same joined text as SMS.
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("Game title ,Come and play ,http://127.0.0.1:18090/share.html", sent.getStringExtra(Intent.EXTRA_TEXT));

        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "qzone");
        waitFor("qzone result", () -> results.successes.size() == 2);
        assertEquals("com.qzone", nextStarted().getPackage());
        assertArrayEquals(new Object[] {"qq", "qzone"}, results.successes.toArray());
    }

    /** Job 6: a page's share call gets its result back as {platform, success} through PlatformCallback. */
    @Test
    public void pageShareCallGetsPlatformAndSuccessBack() {
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1:18090/share.html");
        // The page is opened through the framework's fragment start. Steps.prompt then feeds the
        // JS bridge a call in the form the page's script would send.
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), args);
        WebView web = (WebView) Steps.openedPage().getView().findViewById(R.id.webview);
        Steps.prompt(web, "{'clz':'SelnemexClient','method':'share','args':{'callbackId':'cb_9',"
                + "'shareInfo':{'title':'Coins','content':'Join','shareUrl':'http://127.0.0.1:18090/share.html','platform':'sms'}}}");
        // The reply comes back as a javascript: URL loaded into the same WebView. Waiting on the
        // callback id ties that reply to this call.
        waitFor("page callback", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("cb_9"));
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("JSBridge.onCallback(\"cb_9\","));
        assertTrue(js, js.contains("\"platform\":\"sms\"") && js.contains("\"success\":true"));
    }

    /** Several allowed names open a dialog of just those; a name without a server list gets the full dialog. */
    @Test
    public void platformListPicksDialogOfThoseOrFullDialog() {
        ShareUtils.share(activity, params("more,sms"), results);
        // Two allowed names give a dialog of only those two, in the order given.
        assertEquals(Arrays.asList("more", "sms"), channels(shownShareDialog()));

        // without a server list only the fallback channels are known, so "wechat" gets the full dialog
        ShareUtils.share(activity, params("wechat"), results);
        // Seven is the full list checked in the first test.
        assertEquals(7, channels(shownShareDialog()).size());

        // a list handed to the dialog itself: a name in another case counts, one it does not know is left out
        ShareDialog dialog = new ShareDialog(activity, params(null), results);
        // setChannels takes the list before show builds the grid. SMS matches sms with case
        // ignored, and foo gets no cell.
        dialog.setChannels(new ArrayList<>(Arrays.asList("SMS", "foo")));
        dialog.show();
        assertEquals(Arrays.asList("sms"), channels(dialog));
    }

    /** The SMS text keeps within 70 characters by cutting content, then title, never the URL. */
    @Test
    public void smsTextIsCutToSeventyKeepingUrl() {
        ShareParams p = params(null);
        // Worked example: the title is 10 characters, the two separators 4 and the URL 33, so 47
        // are fixed. The 80 content characters are cut to 23, giving exactly 70.
        p.put("content", "c".repeat(80));
        String body = SmsShareTask.buildSmsBody(p);
        assertEquals(70, body.length());
        assertTrue(body.startsWith("Game title ,c"));
        assertTrue(body.endsWith(" ,http://127.0.0.1:18090/share.html"));

        // An 80-character title cannot fit either, so the title is cut as well. Only the bound and
        // the intact URL ending are checked.
        p.put("title", "t".repeat(80));
        body = SmsShareTask.buildSmsBody(p);
        assertTrue(body.endsWith(" ,http://127.0.0.1:18090/share.html"));
        assertTrue(body.length() <= 70);

        // no title (SMS needs none) and a URL that alone passes 70: the URL is kept whole
        p.put("title", (String) null);
        p.put("shareUrl", "http://127.0.0.1:18090/share.html?from=" + "x".repeat(50));
        // The URL is 33 + 6 + 50 = 89 characters, so the content is dropped entirely and no
        // separator remains. The body is the URL alone, past 70.
        assertEquals(p.getString("shareUrl"), SmsShareTask.buildSmsBody(p));
    }

    /** Share params holding a picture go through a parcel and come back with it. */
    @Test
    public void paramsWithPictureGoThroughParcel() {
        ShareParams p = params("sms");
        // A 4 by 3 bitmap keeps the parcel small. A height of 3 on the way back shows the picture
        // itself was written and read, not just the strings.
        p.setSharePic(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Writing left the position at the end, so reading must start again from 0.
        parcel.setDataPosition(0);
        ShareParams back = (ShareParams) ShareParams.CREATOR.createFromParcel(parcel);
        assertEquals("Game title", back.getString("title"));
        assertEquals(3, back.getSharePic().getHeight());
    }

    /** Offline, a channel that needs the network says so and does nothing; SMS still opens. */
    @Test
    public void offlineStopsNetworkChannelsButNotSms() {
        install("com.tencent.mm");
        // setNetwork(null) takes the device offline and returns the previous info. The finally
        // block restores it even if an assertion fails, so later tests are not left offline.
        NetworkInfo online = Steps.setNetwork(null);
        try {
            ShareUtils.share(activity, params(null), results);
            ShareDialog dialog = shownShareDialog();
            pick(dialog, "wechat");
            idle();
            // WeChat is installed here, so the network toast, not the not-installed one, explains
            // why nothing starts.
            assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
            assertTrue(dialog.isShowing());

            pick(dialog, "sms");
            waitFor("sms", () -> !results.successes.isEmpty());
        } finally {
            Steps.restoreNetwork(online);
        }
        // This is read after the network is restored, but the SMS intent was started while
        // offline.
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
    }
}
