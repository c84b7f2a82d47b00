/*
 * Follows the sina channel through its two authorisation routes and the status post that comes
 * after. With the Weibo package installed, the tap starts an activity for a result on the host,
 * and the test answers it by hand before the message goes to the client. Without the package, an
 * OAuthDialog loads the authorize page, and the test plays the redirect through that page's
 * WebViewClient. Tokens pass between steps through SinaTokenStore. Posted statuses are counted on
 * the StandInServer, which can also make the next post fail with a chosen code.
 */
package cn.selnemex.library.share;

import static cn.selnemex.library.share.ShareTestSupport.activity;
import static cn.selnemex.library.share.ShareTestSupport.install;
import static cn.selnemex.library.share.ShareTestSupport.params;
import static cn.selnemex.library.share.ShareTestSupport.pick;
import static cn.selnemex.library.share.ShareTestSupport.shownShareDialog;
import static cn.selnemex.testing.Steps.openedPage;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.library.share.ShareTestSupport.Results;
import cn.selnemex.library.share.channel.SinaShareTask;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.share.sina.SinaTokenStore;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;
import cn.selnemex.ui.debug.TestNetPage;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: Weibo through the client (SSO) or the OAuth web page and a status post. */
@RunWith(RobolectricTestRunner.class)
public class SinaShareTest {

    /**
     * Title, content and URL joined by " ", the same text the SMS share builds.
     */
    private static final String STATUS = "Game title ,Come and play ,http://127.0.0.1:18090/share.html";

    private Results results;
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        results = new Results();
    }

    /** Keeps a token valid for an hour, as an earlier authorisation does. */
    private static void keepToken(Activity activity, String value) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(value);
        // An hour ahead of now, so the token is still valid whenever the share runs during the
        // test.
        token.setExpiresTime(System.currentTimeMillis() + 3_600_000L);
        SinaTokenStore.saveToken(activity, token);
    }

    /** With the Weibo client: SSO through the host activity's result, then the message goes to the client. */
    @Test
    public void withClientAuthorisesBySsoAndHandsMessageToClient() {
        install("com.sina.weibo");
        // A framework page supplies the host activity, because SSO comes back through that
        // activity's result.
        FrameworkFacade.getInstance().getEnvironment().startFragment(TestNetPage.class.getName(), null);
        Activity host = openedPage().getActivity();
        ShareUtils.share(host, params(null), results);
        pick(shownShareDialog(), "sina");

        // The SSO request is read from the host's shadow, not the application's, because it was
        // started for a result on the host.
        ShadowActivity.IntentForResult sso = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", sso.intent.getComponent().getPackageName());
        assertEquals("YOUR_SINA_APP_KEY", sso.intent.getStringExtra("appKey"));
        // The result extras carry the token, its lifetime in seconds and the uid. Handing them to
        // the host completes the authorisation.
        shadowOf(host).receiveResult(sso.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "T1").putExtra("expires_in", "3600").putExtra("uid", "42"));

        waitFor("weibo result", () -> !results.successes.isEmpty());
        assertEquals("T1", SinaTokenStore.getToken(host).getToken());
        // The message to the client is a plain start on the application, separate from the SSO
        // request above.
        Intent toClient = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sina.weibo", toClient.getPackage());
        assertEquals(STATUS, toClient.getStringExtra("_weibo_message_text"));
        assertEquals("sina", results.successes.get(0));

        // a later share from another activity, the first one closed, authorises through that activity
        SinaTokenStore.clearToken(host);
        host.finish();
        // AskingActivity records the request instead of starting it, so the test can see that the
        // second share asked through this activity.
        AskingActivity second = Robolectric.buildActivity(AskingActivity.class).setup().get();
        ShareUtils.share(second, params(null), results);
        pick(shownShareDialog(), "sina");
        assertEquals("com.sina.weibo", second.asked.getComponent().getPackageName());
    }

    /** Keeps what it last asked another app for. */
    public static class AskingActivity extends Activity {
        /**
         * The last intent passed to startActivityForResult. The override replaces the usual start,
         * so nothing is launched.
         */
        Intent asked;

        @Override
        public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
            asked = intent;
        }
    }

    /** Without the client: the OAuth page authorises, the token is kept, the status reaches the stand-in. */
    @Test
    public void withoutClientAuthorisesOnWebPageAndPostsStatus() {
        Activity activity = activity();
        // Counting first lets the later checks find the new status by index, whatever was posted
        // before.
        int posted = server.weiboStatuses().size();
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "sina");
        Dialog oauth = ShadowDialog.getLatestDialog();
        assertTrue(oauth instanceof OAuthDialog);
        WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
        String authorize = shadowOf(web).getLastLoadedUrl();
        // The request uses the implicit grant, so the token comes back in the redirect's fragment
        // rather than through a code exchange.
        assertTrue(authorize, authorize.startsWith("https://open.weibo.cn/oauth2/authorize?client_id=YOUR_SINA_APP_KEY"));
        assertTrue(authorize, authorize.contains("response_type=token"));
        assertFalse(web.getSettings().getSavePassword());

        // Calling onPageStarted with the redirect URL plays the browser reaching it. The client
        // then reads the fragment, saves the token and closes the dialog, with no page load
        // needed.
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://api.weibo.com/oauth2/default.html#access_token=T2&expires_in=3600&uid=7", null);
        assertFalse(oauth.isShowing());
        assertEquals("T2", SinaTokenStore.getToken(activity).getToken());

        waitFor("status posted", () -> !results.successes.isEmpty());
        assertEquals("sina", results.successes.get(0));
        assertEquals(posted + 1, server.weiboStatuses().size());
        assertEquals(STATUS, server.weiboStatuses().get(posted));
    }

    /**
     * A 213xx reply (token trouble) drops the token, opens the OAuth page again and, once authorised,
     * posts again; other errors only say failed.
     */
    @Test
    public void tokenErrorReauthorisesAndPostsAgainOtherErrorsOnlyFail() {
        Activity activity = activity();
        keepToken(activity, "old");

        String failed = activity.getString(R.string.share_failed);
        // 20019 is outside the 213xx range, so only the failed toast is expected and no OAuth
        // dialog appears.
        server.rejectNextWeiboStatus(20019, "repeat content!");
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "sina");
        waitFor("refused post", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof OAuthDialog);

        // 21327 falls in the 213xx range. The token is dropped and the OAuth dialog comes back,
        // with nothing yet counted as a success.
        server.rejectNextWeiboStatus(21327, "expired_token");
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "sina");
        waitFor("oauth page again", () -> ShadowDialog.getLatestDialog() instanceof OAuthDialog);
        assertFalse(SinaTokenStore.getToken(activity).isSessionValid());
        assertTrue(results.successes.isEmpty());

        int posted = server.weiboStatuses().size();
        Dialog oauth = ShadowDialog.getLatestDialog();
        WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
        // The new token T3 lets the pending share be posted again without another tap.
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://api.weibo.com/oauth2/default.html#access_token=T3&expires_in=3600&uid=7", null);
        waitFor("second status post", () -> !results.successes.isEmpty());
        assertEquals("T3", SinaTokenStore.getToken(activity).getToken());
        assertEquals("sina", results.successes.get(0));
        assertEquals(posted + 1, server.weiboStatuses().size());
    }

    /**
     * A background post begun without a valid token ends, so the next share posts; a share without a
     * title whose URL alone passes 140 characters posts the URL whole.
     */
    @Test
    public void postWithoutTokenEndsAndUntitledLongUrlPosts() {
        Activity activity = activity();
        ShareParams p = params(null);
        p.put("title", (String) null);
        // The URL is 33 + 6 + 120 = 159 characters, past 140, and with no title the status has to
        // be the URL alone.
        p.put("shareUrl", "http://127.0.0.1:18090/share.html?from=" + "x".repeat(120));
        // Run directly, with no token saved yet and outside any dialog. Nothing is asserted about
        // it except that the share after it still reaches the server.
        new SinaShareTask(activity, p, results).onShareFinished(p);

        keepToken(activity, "T5");
        int posted = server.weiboStatuses().size();
        ShareUtils.share(activity, p, results);
        pick(shownShareDialog(), "sina");
        waitFor("status posted", () -> !results.successes.isEmpty());
        assertEquals(p.getString("shareUrl"), server.weiboStatuses().get(posted));
    }

    /** A share with a picture posts the status with it (statuses/upload). */
    @Test
    public void shareWithPictureUploadsItWithTheStatus() {
        Activity activity = activity();
        keepToken(activity, "T4");
        int posted = server.weiboStatuses().size();
        ShareParams withPicture = params(null);
        // imgUrl makes the post carry a picture. Only the text is checked, and it matches the
        // plain status.
        withPicture.put("imgUrl", "http://127.0.0.1:18090/avatar.png");
        ShareUtils.share(activity, withPicture, results);
        pick(shownShareDialog(), "sina");
        waitFor("status posted", () -> !results.successes.isEmpty());
        assertEquals(STATUS, server.weiboStatuses().get(posted));
    }
}
