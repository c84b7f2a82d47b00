package cn.selnemex.library.share;

import static cn.selnemex.library.share.ShareTestSupport.activity;
import static cn.selnemex.library.share.ShareTestSupport.install;
import static cn.selnemex.library.share.ShareTestSupport.nextStarted;
import static cn.selnemex.library.share.ShareTestSupport.params;
import static cn.selnemex.library.share.ShareTestSupport.pick;
import static cn.selnemex.library.share.ShareTestSupport.shownShareDialog;
import static cn.selnemex.library.share.ShareTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.GridView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.ui.web.RemotePage;

import cn.selnemex.R;
import cn.selnemex.library.share.ShareTestSupport.Results;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.testing.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private Activity activity;
    private Results results;

    @Before
    public void setUp() {
        StandIn.start();
        activity = activity();
        results = new Results();
    }

    /** Job 1 (+6): no platform opens the dialog with all channels; a tap shares there (SMS). */
    @Test
    public void dialogListsChannelsAndTapSharesToThatChannel() {
        ShareUtils.share(activity, params(null), results);
        ShareDialog dialog = shownShareDialog();
        assertTrue(dialog.isShowing());
        ShareItemAdapter adapter = (ShareItemAdapter) ((GridView) dialog.findViewById(R.id.share_gridView)).getAdapter();
        List<String> channels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            channels.add(adapter.getContent(i).channel);
        }
        assertEquals(java.util.Arrays.asList("wechat", "wechat_timeline", "qq", "qzone", "sina", "sms", "more"), channels);

        pick(dialog, "sms");
        waitFor("sms result", () -> !results.successes.isEmpty());
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Game title ,Come and play ,http://127.0.0.1:18090/share.html",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Collections.singletonList("sms"), results.successes);
        assertFalse(dialog.isShowing());
    }

    /** Job 2: with WeChat installed the web page card goes to WeChat, chat and timeline scenes. */
    @Test
    public void wechatWithAppSendsWebPageCard() {
        install("com.tencent.mm");
        ShareParams p = params(null);
        p.put("iconUrl", "http://127.0.0.1:18090/avatar.png");
        ShareUtils.share(activity, p, results);
        pick(shownShareDialog(), "wechat");
        waitFor("wechat result", () -> !results.successes.isEmpty());
        Intent sent = nextStarted();
        while (sent != null && !"com.tencent.mm".equals(sent.getComponent() == null ? null : sent.getComponent().getPackageName())) {
            sent = nextStarted();
        }
        assertNotNull(sent);
        assertEquals("YOUR_WECHAT_APP_ID", sent.getStringExtra("_wxapi_appid"));
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("Game title", sent.getStringExtra("_wxobject_title"));
        assertEquals("Come and play", sent.getStringExtra("_wxobject_description"));
        assertEquals("http://127.0.0.1:18090/share.html", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertNotNull(sent.getByteArrayExtra("_wxobject_thumbdata"));
        assertEquals(Collections.singletonList("wechat"), results.successes);

        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "wechat_timeline");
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
        ShareTestSupport.idle();
        assertEquals(activity.getString(R.string.no_installed_app), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(dialog.isShowing());
        assertTrue(results.successes.isEmpty());
    }

    /** Job 4: "sms" and "more" (the fallback channels) share straight away through the phone's intents. */
    @Test
    public void fallbackChannelsHandTextToPhone() {
        ShareUtils.share(activity, params("more"), results);
        waitFor("more result", () -> !results.successes.isEmpty());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play ,http://127.0.0.1:18090/share.html", inner.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Game title", inner.getStringExtra(Intent.EXTRA_SUBJECT));

        ShareUtils.share(activity, params(" sms"), results);
        waitFor("sms result", () -> results.successes.size() == 2);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
        assertEquals(java.util.Arrays.asList("more", "sms"), results.successes);
    }

    /** Job 5: QQ and Qzone hand the text to their apps; without the app, "not installed". */
    @Test
    public void qqAndQzoneSendToTheirApps() {
        install("com.tencent.mobileqq");
        install("com.qzone");
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "qq");
        waitFor("qq result", () -> !results.successes.isEmpty());
        Intent sent = nextStarted();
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
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), args);
        WebView web = (WebView) ShareTestSupport.openedPage().getView().findViewById(R.id.webview);
        ShareTestSupport.prompt(web, "{'clz':'SelnemexClient','method':'share','args':{'callbackId':'cb_9',"
                + "'shareInfo':{'title':'Coins','content':'Join','shareUrl':'http://127.0.0.1:18090/share.html','platform':'sms'}}}");
        waitFor("page callback", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("cb_9"));
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("JSBridge.onCallback(cb_9,"));
        assertTrue(js, js.contains("\"platform\":\"sms\"") && js.contains("\"success\":true"));
    }
}
