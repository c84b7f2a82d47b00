package cn.selnemex.library.share;

import static cn.selnemex.library.share.ShareTestSupport.activity;
import static cn.selnemex.library.share.ShareTestSupport.install;
import static cn.selnemex.library.share.ShareTestSupport.params;
import static cn.selnemex.library.share.ShareTestSupport.pick;
import static cn.selnemex.library.share.ShareTestSupport.shownShareDialog;
import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.openedPage;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.library.share.ShareTestSupport.Results;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.share.sina.SinaTokenStore;
import cn.selnemex.testing.StandIn;
import cn.selnemex.ui.debug.TestNetPage;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: Weibo through the client (SSO) or the OAuth web page and a status post. */
@RunWith(RobolectricTestRunner.class)
public class SinaShareTest {

    /** Records the status post handed to the Weibo stand-in's NetworkHelper instead of sending it. */
    @Implements(NetworkHelper.class)
    public static class ShadowWeiboRequests {
        static String url;
        static Map<String, Object> params;
        static RequestListener listener;

        @Implementation
        protected static void request(String url, Map<String, Object> params, RequestListener listener) {
            ShadowWeiboRequests.url = url;
            ShadowWeiboRequests.params = params;
            ShadowWeiboRequests.listener = listener;
        }
    }

    private Results results;

    @Before
    public void setUp() {
        StandIn.start();
        results = new Results();
        ShadowWeiboRequests.url = null;
        ShadowWeiboRequests.listener = null;
    }

    /** With the Weibo client: SSO through the host activity's result, then the message goes to the client. */
    @Test
    public void withClientAuthorisesBySsoAndHandsMessageToClient() {
        install("com.sina.weibo");
        FrameworkFacade.getInstance().getEnvironment().startFragment(TestNetPage.class.getName(), null);
        Activity host = openedPage().getActivity();
        ShareUtils.share(host, params(null), results);
        pick(shownShareDialog(), "sina");

        ShadowActivity.IntentForResult sso = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", sso.intent.getComponent().getPackageName());
        assertEquals("YOUR_SINA_APP_KEY", sso.intent.getStringExtra("appKey"));
        shadowOf(host).receiveResult(sso.intent, Activity.RESULT_OK, new Intent()
                .putExtra("access_token", "T1").putExtra("expires_in", "3600").putExtra("uid", "42"));

        waitFor("weibo result", () -> !results.successes.isEmpty());
        assertEquals("T1", SinaTokenStore.getToken(host).getToken());
        Intent toClient = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sina.weibo", toClient.getPackage());
        assertEquals("Game title ,Come and play ,http://127.0.0.1:18090/share.html",
                toClient.getStringExtra("_weibo_message_text"));
        assertEquals("sina", results.successes.get(0));
    }

    /** Without the client: the OAuth page authorises, the token is kept, the status is posted. */
    @Test
    public void withoutClientAuthorisesOnWebPageAndPostsStatus() {
        Activity activity = activity();
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "sina");
        Dialog oauth = ShadowDialog.getLatestDialog();
        assertTrue(oauth instanceof OAuthDialog);
        WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
        String authorize = shadowOf(web).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith("https://open.weibo.cn/oauth2/authorize?client_id=YOUR_SINA_APP_KEY"));
        assertTrue(authorize, authorize.contains("response_type=token"));

        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://api.weibo.com/oauth2/default.html#access_token=T2&expires_in=3600&uid=7", null);
        assertFalse(oauth.isShowing());
        assertEquals("T2", SinaTokenStore.getToken(activity).getToken());

        waitFor("status post", () -> ShadowWeiboRequests.listener != null);
        assertEquals("https://api.weibo.com/2/statuses/update.json", ShadowWeiboRequests.url);
        assertEquals("T2", ShadowWeiboRequests.params.get("access_token"));
        assertEquals("Game title ,Come and play ,http://127.0.0.1:18090/share.html",
                ShadowWeiboRequests.params.get("status"));
        ShadowWeiboRequests.listener.onComplete("{\"id\":1}");
        assertEquals("sina", results.successes.get(0));
    }

    /**
     * A 213xx reply (token trouble) drops the token, opens the OAuth page again and, once authorised,
     * posts again; other errors only say failed.
     */
    @Test
    public void tokenErrorReauthorisesAndPostsAgainOtherErrorsOnlyFail() {
        Activity activity = activity();
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("old");
        token.setExpiresTime(System.currentTimeMillis() + 3_600_000L);
        SinaTokenStore.saveToken(activity, token);

        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "sina");
        waitFor("status post", () -> ShadowWeiboRequests.listener != null);
        ShadowWeiboRequests.listener.onWeiboException(new WeiboException("{\"error\":\"bad\",\"error_code\":20019}"));
        idle();
        assertEquals(activity.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof OAuthDialog);

        ShadowWeiboRequests.listener = null;
        ShareUtils.share(activity, params(null), results);
        pick(shownShareDialog(), "sina");
        waitFor("status post", () -> ShadowWeiboRequests.listener != null);
        ShadowWeiboRequests.listener.onWeiboException(
                new WeiboException("{\"error\":\"expired_token\",\"error_code\":21327}"));
        idle();
        assertFalse(SinaTokenStore.getToken(activity).isSessionValid());
        Dialog oauth = ShadowDialog.getLatestDialog();
        assertTrue(oauth instanceof OAuthDialog);
        assertTrue(results.successes.isEmpty());

        ShadowWeiboRequests.listener = null;
        WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://api.weibo.com/oauth2/default.html#access_token=T3&expires_in=3600&uid=7", null);
        waitFor("second status post", () -> ShadowWeiboRequests.listener != null);
        assertEquals("T3", ShadowWeiboRequests.params.get("access_token"));
        ShadowWeiboRequests.listener.onComplete("{\"id\":2}");
        assertEquals("sina", results.successes.get(0));
    }
}
