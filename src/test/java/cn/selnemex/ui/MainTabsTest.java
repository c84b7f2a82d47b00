/*
 * Builds SelneMexMainActivity under Robolectric and checks its home and earn-coins tabs through
 * the shared checkTab. checkTab drives each tab's web view client by hand, with errors, page
 * finishes, error-view clicks and pull-to-refresh, and reads the NGStateView state and the last
 * URL the shadow web view recorded. Further checks cover the upgrade call reaching the StandIn
 * server, the visibility events and cookie when the pager switches tabs, and the offline path,
 * where the network is switched off through Steps and restored in finally.
 */
package cn.selnemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.web.BrowserTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pages 0 and 1 of the main screen: each loads its page in its BrowserTab, shows the state view's
 * error when offline or on a load error, and reloads on retry and on pull to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        // The server must be listening before any activity starts sending requests.
        StandIn.start();
    }

    @Test
    public void homeTabLoadsHomePageRetriesRefreshesAndChecksForUpgrade() {
        // The calls the shared server has already recorded are counted first, so only calls made
        // after this point are searched.
        int callsBefore = StandIn.server().receivedCalls().size();
        SelneMexMainActivity activity = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        HomeTabFragment home = Steps.mainTab(activity, HomeTabFragment.class);
        String homePage = activity.getString(R.string.home_page);
        checkTab(home, homePage);

        // opening the tab ran the upgrade check against the server
        Steps.waitFor("upgrade check", () -> StandIn.server().receivedCalls().subList(callsBefore,
                StandIn.server().receivedCalls().size()).contains("client.sys.basic.upgrade"));
    }

    @Test
    public void earnCoinsTabLoadsTaskPageRetriesAndRefreshes() {
        SelneMexMainActivity activity = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        EarnCoinsFragment coins = Steps.mainTab(activity, EarnCoinsFragment.class);
        String taskPage = activity.getString(R.string.task_page);
        checkTab(coins, taskPage);

        // switching to the tab tells its page it is visible and puts the session cookie on it
        BrowserTab web = (BrowserTab) coins.getView().findViewById(R.id.webview);
        BrowserTab homeWeb = (BrowserTab) Steps.mainTab(activity, HomeTabFragment.class).getView().findViewById(R.id.webview);
        // Registers webview_visible_changed on both tabs' web views; the assertions below then
        // find the visibility change as an onEvent script loaded into each page.
        web.addBridgeObject("webview_visible_changed", null);
        homeWeb.addBridgeObject("webview_visible_changed", null);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Runs the main-thread work posted by the page switch.
        ShadowLooper.idleMainLooper();
        // The visible tab is told true and the home tab, now hidden, is told false.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("onEvent('webview_visible_changed',{\"visible\":true}"));
        assertTrue(shadowOf(homeWeb).getLastLoadedUrl().contains("onEvent('webview_visible_changed',{\"visible\":false}"));
        String cookie = android.webkit.CookieManager.getInstance().getCookie(taskPage);
        // The cookie is passed as the failure message, so a failed check shows what was actually
        // set.
        assertTrue(cookie, cookie.contains("sdksid=0") && cookie.contains("sidType=2"));
    }

    @Test
    public void offlineTabShowsNetworkErrorAndLoadsOnceRetriedOnline() {
        // The network is switched off before the activity is built, so the tab starts offline.
        NetworkInfo before = Steps.setNetwork(null);
        try {
            SelneMexMainActivity activity = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
            HomeTabFragment home = Steps.mainTab(activity, HomeTabFragment.class);
            BrowserTab web = (BrowserTab) home.getView().findViewById(R.id.webview);
            NGStateView stateView = (NGStateView) home.getView().findViewById(R.id.special_container);
            // Offline, the tab never loads its page.
            assertNull(shadowOf(web).getLastLoadedUrl());
            assertEquals(ViewState.ERROR, stateView.getState());
            // The offline error shows ng_error_title as its subtitle, while a load error shows
            // network_load_err, as checkTab asserts, so the two cases can be told apart.
            assertEquals(activity.getString(R.string.ng_error_title), subtitle(stateView));

            // The network is switched back on before the retry click, so the retry loads the home
            // page.
            Steps.setNetwork(ConnectivityManager.TYPE_WIFI);
            stateView.getErrorView().performClick();
            assertEquals(activity.getString(R.string.home_page), shadowOf(web).getLastLoadedUrl());
        } finally {
            // The network is restored even on failure, because NetworkMonitor keeps the same
            // ConnectivityManager for later tests.
            Steps.restoreNetwork(before);
        }
    }

    private static void checkTab(Fragment tab, String page) {
        BrowserTab web = (BrowserTab) tab.getView().findViewById(R.id.webview);
        NGStateView stateView = (NGStateView) tab.getView().findViewById(R.id.special_container);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the tab owns its web view, so bridge calls find it
        assertSame(tab, web.getOwnerFragment());

        // a load error shows the error view with its message; the page finishing keeps it
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", page);
        // After an error, a finished page must not switch the state view back to content; the
        // error code -2 here is simply the code passed to the client.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals(ViewState.ERROR, stateView.getState());
        assertEquals(tab.getString(R.string.network_load_err), subtitle(stateView));

        // a click on the error view loads the tab's page again, and its end shows the content
        web.loadUrl("http://127.0.0.1:18090/other.html");
        stateView.getErrorView().performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // This time the page finishes with no error before it, so the state view shows the
        // content.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals(ViewState.CONTENT, stateView.getState());

        // pull to refresh loads it again too
        web.loadUrl("http://127.0.0.1:18090/other.html");
        Steps.pullToRefresh((SwipeRefreshLayout) tab.getView().findViewById(R.id.swipe_container));
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    private static String subtitle(NGStateView stateView) {
        // Reads the error view's subtitle text, where both kinds of error message appear.
        return ((TextView) stateView.getErrorView().findViewById(R.id.empty_subtitle)).getText().toString();
    }
}
