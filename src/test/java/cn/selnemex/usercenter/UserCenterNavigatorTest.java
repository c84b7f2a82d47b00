/*
 * Checks the rows of the user-centre tab in SelneMexMainActivity. Clicked, each row opens either
 * RemotePage, whose url argument must equal a given string resource, or the settings page. Some
 * rows send a logged-out user to AccountLoginPage first. setUp signs out, builds the main activity
 * and keeps the tab's root view, and rows are found under it. close() finishes each page's host
 * and removes it from the framework before the next row is clicked.
 */
package cn.selnemex.usercenter;

import static cn.selnemex.testing.Accounts.loggedOut;
import static cn.selnemex.testing.Accounts.loginOnPage;
import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.openedPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.pages.AccountLoginPage;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.testing.Accounts;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.ui.web.RemotePage;
import cn.selnemex.usercenter.ui.SettingsFragment;
import cn.selnemex.usercenter.ui.UserCenterFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserCenterNavigatorTest {

    private View tab;

    @Before
    public void setUp() {
        StandIn.start();
        loggedOut();
        SelneMexMainActivity main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        tab = Steps.mainTab(main, UserCenterFragment.class).getView();
        idle();
    }

    /**
     * Clicks the row and returns whatever page the framework opened in response, which may be the
     * login page.
     */
    private static BaseFragment open(View row) {
        row.performClick();
        return openedPage();
    }

    /** Closes the page's host, so the next row opens in a fresh one. */
    private static void close(BaseFragment page) {
        Activity host = page.getActivity();
        host.finish();
        // The host is finished and also taken out of the framework's activity records, then idle
        // runs the pending work.
        FrameworkFacade.getInstance().getEnvironment().removeActivity(host);
        idle();
    }

    /**
     * Opens the row, checks that the page is RemotePage with the url from the string resource, and
     * closes it. A logged-out user would get the login page here and fail.
     */
    private void assertOpensUrl(int rowId, int urlId) {
        BaseFragment page = open(tab.findViewById(rowId));
        assertTrue(page instanceof RemotePage);
        assertEquals(tab.getContext().getString(urlId), page.getBundleArguments().getString("url"));
        close(page);
    }

    /** Job 2: a gated row goes through the login page and then opens its page; every row opens its own. */
    @Test
    public void rowsOpenTheirPagesAndGatedOnesLogInFirst() {
        String name = Accounts.newAccount("uc", "nvpass123");

        // The coin row is gated. Logged out, it opens the login page, and after the login the coin
        // page opens on its own and is read with openedPage.
        BaseFragment login = open(tab.findViewById(R.id.rl_coin_view));
        assertTrue(login instanceof AccountLoginPage);
        loginOnPage(login, name, "nvpass123");
        BaseFragment coin = openedPage();
        assertTrue(coin instanceof RemotePage);
        assertEquals(tab.getContext().getString(R.string.user_center_my_coin_url),
                coin.getBundleArguments().getString("url"));
        close(coin);

        // The login above still holds, so every gated row below opens its page directly.
        assertOpensUrl(R.id.rl_address_view, R.string.user_center_address_url);
        assertOpensUrl(R.id.rl_history_view, R.string.user_center_history_url);
        assertOpensUrl(R.id.tv_history_going, R.string.user_center_history_going_url);
        assertOpensUrl(R.id.tv_announced, R.string.user_center_announced_url);
        assertOpensUrl(R.id.tv_winning, R.string.user_center_winning_url);
        assertOpensUrl(R.id.rl_service_view, R.string.user_center_service_url);
        assertOpensUrl(R.id.rl_question_view, R.string.user_center_question_url);
        assertOpensUrl(R.id.rl_advice_view, R.string.user_center_advice_url);
        // The settings row is last and is not closed, because nothing is opened after it.
        assertTrue(open(tab.findViewById(R.id.rl_setting_view)) instanceof SettingsFragment);
    }

    /** Logged out, the open rows need no login, and a cancelled login opens nothing. */
    @Test
    public void openRowsSkipTheLoginAndACancelledLoginOpensNothing() {
        // Still logged out, the question row opens its page without going through the login.
        assertOpensUrl(R.id.rl_question_view, R.string.user_center_question_url);
        BaseFragment login = open(tab.findViewById(R.id.tv_winning));
        assertTrue(login instanceof AccountLoginPage);
        // Backing out of the login cancels it, and afterwards no activity is started for the
        // winning row's page.
        login.getActivity().onBackPressed();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
