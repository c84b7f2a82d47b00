/*
 * Drives RemotePage along the same path the app uses. open() puts the url and the returnhome flag
 * in a Bundle and asks the framework Environment to start the page. host() then takes the activity
 * intent Robolectric recorded and builds SelnemexBizActivity from it. Each test reaches the page's
 * BrowserTab through Robolectric's WebView shadow, fires the chrome and web client callbacks
 * itself, and presses toolbar buttons found under header_bar.
 */
package cn.selnemex.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.selnemex.R;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.ui.activity.SelnemexBizActivity;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.SubToolBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * The in-app page: started with a url through Environment.startFragment, hosted by
 * SelnemexBizActivity; its toolbar buttons reach the page's HeaderActionListener.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePageTest {
    /**
     * The shadowed WebView only records loadUrl calls and every page callback is fired by hand, so
     * these two urls need only differ from each other: tests compare the last loaded url against
     * them.
     */
    public static final String PAGE = "http://127.0.0.1:18090/usercenter/coin.html";
    public static final String NEXT = "http://127.0.0.1:18090/usercenter/history.html";

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void loadsUrlTakesTitlesAndToolbarBackWalksThePageHistoryThenCloses() {
        SelnemexBizActivity host = open(PAGE, false);
        RemotePage page = (RemotePage) host.getCurrentFragment();
        BrowserTab web = page.webView;
        SubToolBar bar = (SubToolBar) page.findViewById(R.id.header_bar);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // assertSame checks identity, so the tab must be tied to this very fragment instance.
        assertSame(page, web.getOwnerFragment());

        // the title is cut at the first space, '_' or '-'
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Coins - Selnemex");
        // "Coins - Selnemex" is cut at its first space and leaves Coins; "History_list" below is
        // cut at its '_' and leaves History.
        assertEquals("Coins", bar.getTitle().toString());
        web.loadUrl(NEXT);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "History_list");
        assertEquals("History", bar.getTitle().toString());

        // back goes back in the page, restores the title and shows close
        shadowOf(web).setCanGoBack(true);
        // The shadow's canGoBack flag picks the branch: true makes back call goBack once on the
        // tab, and false makes it close the page.
        bar.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // No new title callback is fired before this check, so the page itself must bring back the
        // earlier title Coins.
        assertEquals("Coins", bar.getTitle().toString());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.btn_close).getVisibility());

        // with no page history left, back closes the page and so its host
        shadowOf(web).setCanGoBack(false);
        bar.findViewById(R.id.btn_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void toolbarCloseClosesAndBackWithReturnHomeFinishes() {
        SelnemexBizActivity host = open(PAGE, false);
        ((SubToolBar) host.getCurrentFragment().findViewById(R.id.header_bar)).findViewById(R.id.btn_close).performClick();
        assertTrue(host.isFinishing());

        // A second, fresh host with returnhome true. With canGoBack false, its back button also
        // ends in finishing the host.
        host = open(PAGE, true);
        RemotePage page = (RemotePage) host.getCurrentFragment();
        shadowOf(page.webView).setCanGoBack(false);
        page.findViewById(R.id.header_bar).findViewById(R.id.btn_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void loadErrorShowsErrorAndRetryOrRefreshReloadTheLastPage() {
        SelnemexBizActivity host = open(PAGE, false);
        RemotePage page = (RemotePage) host.getCurrentFragment();
        BrowserTab web = page.webView;
        NGStateView stateView = (NGStateView) page.findViewById(R.id.special_container);

        // onPageFinished with NEXT comes first, so NEXT is the page the error then belongs to, and
        // the state view switches to ERROR.
        shadowOf(web).getWebViewClient().onPageFinished(web, NEXT);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", NEXT);
        assertEquals(ViewState.ERROR, stateView.getState());
        // Loading PAGE changes the last loaded url, so the retry's reload of NEXT shows up in
        // getLastLoadedUrl.
        web.loadUrl(PAGE);
        stateView.getErrorView().performClick();
        assertEquals(NEXT, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, NEXT);
        // A finished load after the retry takes the state view back to CONTENT.
        assertEquals(ViewState.CONTENT, stateView.getState());

        web.loadUrl(PAGE);
        // Pull-to-refresh reloads the same remembered url, NEXT, instead of PAGE, and it leaves
        // the host open.
        Steps.pullToRefresh((SwipeRefreshLayout) page.findViewById(R.id.swipe_container));
        assertEquals(NEXT, shadowOf(web).getLastLoadedUrl());
        assertFalse(host.isFinishing());
    }

    @Test
    public void toolbarMoreButtonListensForNewVersionsOnlyWhileAttached() {
        View more = open(PAGE, false).getCurrentFragment().findViewById(R.id.header_bar).findViewById(R.id.btn_more);
        // The notification centre is a private field of the framework Environment, so it is read
        // by reflection. Its mListeners map goes from a notification name to the list of views
        // registered for it.
        Object center = ReflectionHelpers.getField(FrameworkFacade.getInstance().getEnvironment(), "mNotificationCenter");
        Map<?, ?> listeners = ReflectionHelpers.getField(center, "mListeners");
        assertTrue(((List<?>) listeners.get("base_biz_has_new_version")).contains(more));

        ((ViewGroup) more.getParent()).removeView(more);
        assertFalse(((List<?>) listeners.get("base_biz_has_new_version")).contains(more));
        assertFalse(((List<?>) listeners.get("base_biz_update_upgrade_app_count")).contains(more));
    }

    /** Starts RemotePage as the app does and builds the host activity the framework asked for. */
    public static SelnemexBizActivity open(String url, boolean returnHome) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("returnhome", returnHome);
        // Under Robolectric the framework's start only records an activity intent. host() turns
        // that intent into a running activity.
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bundle);
        return host();
    }

    /** Builds the activity the framework last started to host a page. */
    public static SelnemexBizActivity host() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class name is checked first. The activity is then built from this same intent, so
        // the url and returnhome extras reach it.
        assertEquals(SelnemexBizActivity.class.getName(), intent.getComponent().getClassName());
        SelnemexBizActivity host = Robolectric.buildActivity(SelnemexBizActivity.class, intent).setup().get();
        // Idling the main looper runs the work posted during setup before the caller asks for the
        // current fragment.
        ShadowLooper.idleMainLooper();
        return host;
    }
}
