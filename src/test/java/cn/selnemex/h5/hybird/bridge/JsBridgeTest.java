/*
 * Sends bridge calls to web views through Steps.prompt, as a page's prompt() would, and checks the
 * answers and their effects in each host page. The hosts are the two tabs of the main activity,
 * the in-app page opened by openWindow, and one opened directly by RemotePageTest. setUp starts
 * the server and builds a fresh main activity for each test, and tabWeb finds a tab's web view by
 * its fragment class. Direct answers come back as the prompt's return value, while callbacks and
 * events come back as javascript URLs loaded into the web view, read through Robolectric's shadow.
 */
package cn.selnemex.h5.hybird.bridge;

import static cn.selnemex.testing.Steps.prompt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.ui.EarnCoinsFragment;
import cn.selnemex.ui.HomeTabFragment;
import cn.selnemex.library.share.ShareDialog;
import cn.selnemex.ui.activity.SelnemexBizActivity;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.SubToolBar;
import cn.selnemex.ui.web.BrowserTab;
import cn.selnemex.ui.web.RemotePageTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A page's prompt() reaches BrowserChromeClient.onJsPrompt → JsBridge.dispatchJson, in each host
 * page: the home tab, the earn-coins tab and the in-app page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private SelneMexMainActivity main;

    @Before
    public void setUp() {
        StandIn.start();
        main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
    }

    @Test
    public void tabPagesAnswerAndActOnTheirCalls() {
        // The same calls go to both tabs, so each tab's web view must reach the bridge on its own.
        for (BrowserTab web : new BrowserTab[]{tabWeb(HomeTabFragment.class), tabWeb(EarnCoinsFragment.class)}) {
            assertEquals(Build.MODEL, prompt(web, "{'clz':'SelnemexClient','method':'getEnv','args':{'key':'model'}}"));
            // The value is stored trimmed, so ' code 42 ' reads back as "code 42".
            prompt(web, "{'clz':'SelnemexClient','method':'setClipboard','args':{'value':' code 42 '}}");
            assertEquals("code 42", prompt(web, "{'clz':'SelnemexClient','method':'getClipboard'}"));
            // With no account signed in, the account info is an empty data object.
            assertEquals("{\"data\":{}}", prompt(web, "{'clz':'SelnemexClient','method':'getAccountInfo'}"));
            prompt(web, "{'clz':'SelnemexClient','method':'setTabTitle','args':{'value':'Hot'}}");
            assertEquals("Hot", web.getTitle());

            // a registered event the app fires reaches the page
            prompt(web, "{'clz':'SelnemexClient','method':'registerEvent','args':{'type':'account_state_changed'}}");
            Bundle status = new Bundle();
            status.putString("account_status", LoginStatus.UNLOGINED.name());
            status.putString("json_value", "{\"state\":0}");
            // The notification carries a login state and a JSON value, and the page's onEvent call
            // receives that JSON unchanged.
            FrameworkFacade.getInstance().getEnvironment().sendNotification(
                    Notification.obtain("base_biz_account_status_change", status));
            // Delivery is posted to the main looper, so it happens only once the looper is idled.
            ShadowLooper.idleMainLooper();
            assertTrue(shadowOf(web).getLastLoadedUrl(),
                    shadowOf(web).getLastLoadedUrl().contains("JSBridge.onEvent('account_state_changed',{\"state\":0}"));
        }
    }

    @Test
    public void messageGamesShareAndLoginCallsAct() throws Exception {
        BrowserTab web = tabWeb(EarnCoinsFragment.class);
        prompt(web, "{'clz':'SelnemexClient','method':'showMessage','args':{'msg':'Signed in today'}}");
        ShadowLooper.idleMainLooper();
        assertEquals("Signed in today", ShadowToast.getTextOfLatestToast());
        // no game of the list is installed: an empty answer, and nothing to launch
        org.json.JSONArray games = new org.json.JSONObject(prompt(web,
                "{'clz':'SelnemexClient','method':'getInstallGameList','args':{}}")).optJSONArray("data");
        assertTrue(games == null || games.length() == 0);
        // openGame answers the string false for a game that is not installed.
        assertEquals("false", prompt(web, "{'clz':'SelnemexClient','method':'openGame','args':{'gameId':7,'pkgName':'com.example.game','ch':'h5'}}"));

        prompt(web, "{'clz':'SelnemexClient','method':'share','args':{'callbackId':'cb_2','shareInfo':{'title':'Coins','content':'Join','shareUrl':'http://127.0.0.1:18090/share.html'}}}");
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // login starts an activity whose ftag extra names AccountLoginPage, and the check prints
        // the intent if it fails.
        prompt(web, "{'clz':'SelnemexClient','method':'login','args':{'callbackId':'cb_3','loginInfo':{'tag':'coins','type':'1','title':'Sign in'}}}");
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(main.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(login), login != null && java.util.Arrays.toString(login.getStringArrayExtra("ftag")).contains("AccountLoginPage"));
    }

    @Test
    public void openWindowOpensTheInAppPageWhoseCallsReachIt() {
        BrowserTab home = tabWeb(HomeTabFragment.class);
        // Target blank opens the in-app page, and its params are appended as a query, which is why
        // returnhome=true shows up on the loaded URL.
        prompt(home, "{'clz':'SelnemexClient','method':'openWindow','args':{'url':'" + RemotePageTest.NEXT
                + "','target':'blank','params':{'returnhome':true}}}");
        SelnemexBizActivity host = RemotePageTest.host();
        BrowserTab web = (BrowserTab) host.getCurrentFragment().findViewById(R.id.webview);
        assertEquals(RemotePageTest.NEXT + "?returnhome=true", shadowOf(web).getLastLoadedUrl());

        // setNavTitle changes the in-app page's toolbar title.
        prompt(web, "{'clz':'SelnemexClient','method':'setNavTitle','args':{'value':'Prizes'}}");
        SubToolBar bar = (SubToolBar) host.getCurrentFragment().findViewById(R.id.header_bar);
        assertEquals("Prizes", bar.getTitle().toString());

        // An error state shows the error view, with errorMsg as its subtitle, and the loaded state
        // returns it to content.
        prompt(web, "{'clz':'SelnemexClient','method':'setWebViewState','args':{'state':'error','errorType':'network','errorMsg':'Server busy'}}");
        NGStateView stateView = (NGStateView) host.getCurrentFragment().findViewById(R.id.special_container);
        assertEquals(ViewState.ERROR, stateView.getState());
        assertEquals("Server busy", ((TextView) stateView.getErrorView().findViewById(R.id.empty_subtitle)).getText().toString());
        prompt(web, "{'clz':'SelnemexClient','method':'setWebViewState','args':{'state':'loaded'}}");
        assertEquals(ViewState.CONTENT, stateView.getState());

        // a page opened with returnhome closes and switches the main screen to the page asked for
        prompt(web, "{'clz':'SelnemexClient','method':'closeAndJumpTo','args':{'jumpto':1}}");
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void inAppPageCloseWindowAndSystemTarget() {
        SelnemexBizActivity host = RemotePageTest.open(RemotePageTest.PAGE, false);
        BrowserTab web = (BrowserTab) host.getCurrentFragment().findViewById(R.id.webview);
        // Target system hands the URL to an ACTION_VIEW intent instead of the in-app page.
        prompt(web, "{'clz':'SelnemexClient','method':'openWindow','args':{'url':'http://127.0.0.1:18090/share.html','target':'system'}}");
        Intent view = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18090/share.html", view.getDataString());
        prompt(web, "{'clz':'SelnemexClient','method':'closeWindow','args':{}}");
        assertTrue(host.isFinishing());
    }

    @Test
    public void brivoViaClientCallsDialAndNotify() {
        BrowserTab web = tabWeb(HomeTabFragment.class);
        // callPhone on BrivoViaClient opens the dialler on tel: plus the number.
        prompt(web, "{'clz':'BrivoViaClient','method':'callPhone','args':{'mobile_phone':'10086'}}");
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // the other bridge class has no such method: the page hears NotFoundException, nothing is dialled
        assertEquals("cb_9", prompt(web, "{'clz':'SelnemexClient','method':'callPhone','args':{'mobile_phone':'10086','callbackId':'cb_9'}}"));
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());

        final List<String> heard = new ArrayList<String>();
        INotify listener = new INotify() {
            @Override
            public void onNotify(Notification notification) {
                heard.add(notification.mId);
            }
        };
        // Listens on both notification ids, so each finish call can be seen to fire its own one.
        FrameworkFacade.getInstance().getEnvironment().registerNotification("change_password_success", listener);
        FrameworkFacade.getInstance().getEnvironment().registerNotification("reset_bind_password_success", listener);
        prompt(web, "{'clz':'BrivoViaClient','method':'finishResetPassword'}");
        prompt(web, "{'clz':'BrivoViaClient','method':'finishBindingPhone'}");
        // Notifications reach the listener only after the looper runs; hearing two means each call
        // fired once.
        ShadowLooper.idleMainLooper();
        assertEquals(2, heard.size());
        assertTrue(heard.contains("change_password_success"));
        assertTrue(heard.contains("reset_bind_password_success"));
    }

    @Test
    public void batchesRepliesInOrderAndReportsUnknownMethodsToTheCallback() throws Exception {
        BrowserTab web = tabWeb(HomeTabFragment.class);
        // A JSON array sends several calls in one prompt, and the answer is a JSON array with the
        // replies in call order.
        JSONArray replies = new JSONArray(prompt(web, "[{'clz':'SelnemexClient','method':'getEnv','args':{'key':'model'}},"
                + "{'clz':'SelnemexClient','method':'getEnv','args':{'key':'app_name'}}]"));
        assertEquals(Build.MODEL, replies.getString(0));
        assertEquals(main.getString(R.string.app_name), replies.getString(1));
        // Input that is not JSON is answered with an empty string.
        assertEquals("", prompt(web, "not json"));

        assertEquals("cb_7", prompt(web, "{'clz':'SelnemexClient','method':'noSuchMethod','args':{'callbackId':'cb_7'}}"));
        String js = shadowOf(web).getLastLoadedUrl();
        // The callback script loaded into the web view carries the NotFoundException for the
        // unknown method.
        assertTrue(js, js.contains("JSBridge.onCallback(\"cb_7\",") && js.contains("NotFoundException"));

        // events are delivered only while the page has them registered
        String before = shadowOf(web).getLastLoadedUrl();
        // The event is not registered yet, so nothing is loaded and the last URL stays the same.
        JsBridge.notifyPageScrollBottom(web);
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
        prompt(web, "{'clz':'SelnemexClient','method':'registerEvent','args':{'type':'page_scroll_bottom'}}");
        JsBridge.notifyPageScrollBottom(web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("onEvent('page_scroll_bottom', {}, 'page_scroll_bottom')"));
        prompt(web, "{'clz':'SelnemexClient','method':'unregisterEvent','args':{'type':'page_scroll_bottom'}}");
        // Loads another URL so the last loaded URL no longer mentions the event, which gives the
        // final check meaning.
        web.loadUrl("javascript:void(0)");
        JsBridge.notifyPageScrollBottom(web);
        assertNotEquals(true, shadowOf(web).getLastLoadedUrl().contains("page_scroll_bottom"));
    }

    private BrowserTab tabWeb(Class<? extends android.support.v4.app.Fragment> type) {
        // Steps.mainTab returns the main activity's tab fragment of that class, and that
        // fragment's web view has the id webview.
        return (BrowserTab) Steps.mainTab(main, type).getView().findViewById(R.id.webview);
    }
}
