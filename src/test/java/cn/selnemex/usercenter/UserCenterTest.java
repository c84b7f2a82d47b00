/*
 * Tests the user-centre tab of SelneMexMainActivity against the StandIn server. setUp signs out,
 * creates an account, builds the main activity and clicks the personal tab so UserCenterFragment
 * shows. Helpers read the tab's texts and a description of the avatar's controller. profileCalls
 * counts the getUserBasicInfo requests the server has received, so tests wait for loads by
 * comparing that count with a baseline. The tests cover the profile after login and on tab
 * refresh, the header fade tied to scrolling, the avatar pictures, a refused load that is retried
 * and a load cut off on the network.
 */
package cn.selnemex.usercenter;

import static cn.selnemex.testing.Accounts.loggedOut;
import static cn.selnemex.testing.Accounts.loginOnPage;
import static cn.selnemex.testing.Steps.idle;
import static cn.selnemex.testing.Steps.openedPage;
import static cn.selnemex.testing.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.Notification;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.pages.AccountLoginPage;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.Accounts;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;
import cn.selnemex.request.ResponseListener;
import cn.selnemex.usercenter.ui.UserCenterFragment;
import cn.selnemex.usercenter.userinfo.UserInfoProvider;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.concurrent.atomic.AtomicBoolean;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private StandInServer server;
    private SelneMexMainActivity main;
    private String name;

    @Before
    public void setUp() {
        server = StandIn.start();
        loggedOut();
        name = Accounts.newAccount("uc", "ucpass123");
        main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        main.findViewById(R.id.rb_personal).performClick();
        idle();
    }

    /**
     * Looked up again on every call through the main activity. No reference to the fragment is
     * held.
     */
    private UserCenterFragment tab() {
        return Steps.mainTab(main, UserCenterFragment.class);
    }

    private String text(int id) {
        return ((TextView) tab().getView().findViewById(id)).getText().toString();
    }

    private String avatar() {
        // The controller's toString is used as a description containing the image uri. The avatar
        // test searches it for a resource id or a file name.
        return ((SimpleDraweeView) tab().getView().findViewById(R.id.iv_user_image)).getController().toString();
    }

    private long profileCalls() {
        // Counts every received call whose text contains getUserBasicInfo since the server
        // started. The count only grows, so tests work with the difference from a baseline.
        return server.receivedCalls().stream().filter(c -> c.contains("getUserBasicInfo")).count();
    }

    /** Job 1: logged out, the photo login, the profile from the stand-in, both refreshes, the header fade. */
    @Test
    public void profileFollowsTheSessionAndTheHeaderFadesIn() {
        // Logged out, the name shows the login prompt and the coin line shows its bare label with
        // no balance.
        assertEquals(main.getString(R.string.user_center_account_login), text(R.id.tv_user_name));
        assertEquals("我的金币", text(R.id.tv_coin_count));

        // the photo asks for a login first; after it the profile comes from getUserBasicInfo
        long calls = profileCalls();
        // The server holds 120 coins for the account before login, so the first profile shows 120.
        server.setGoldCoin(name, 120);
        tab().getView().findViewById(R.id.iv_user_image).performClick();
        BaseFragment login = openedPage();
        assertTrue(login instanceof AccountLoginPage);
        loginOnPage(login, name, "ucpass123");
        waitFor("profile", () -> text(R.id.tv_user_name).equals(name));
        assertEquals("我的金币:120", text(R.id.tv_coin_count));
        Spanned coin = (Spanned) ((TextView) tab().getView().findViewById(R.id.tv_coin_count)).getText();
        // getSpans over the final character only, e.g. the trailing 0 of 120, picks the span that
        // colours the balance digits.
        ForegroundColorSpan balance = coin.getSpans(coin.length() - 1, coin.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xffff7a24, balance.getForegroundColor());

        // the personal tab asks for a fresh profile
        server.setGoldCoin(name, 300);
        main.findViewById(R.id.rb_personal).performClick();
        waitFor("new balance", () -> text(R.id.tv_coin_count).equals("我的金币:300"));

        // the header fades in over the first 165 px of scrolling
        View head = tab().getView().findViewById(R.id.head_view);
        // Alpha starts at 0 with no scroll. After scrolling to 66 it must be 66 / 165, about 0.4,
        // within 0.001.
        assertEquals(0f, head.getAlpha(), 0.001f);
        ScrollView scroll = (ScrollView) tab().getView().findViewById(R.id.sv_personal_view);
        scroll.scrollTo(0, 66);
        assertEquals(66, scroll.getScrollY());
        // as the next frame does: the tree tells its scroll listeners
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertEquals(66 / 165f, head.getAlpha(), 0.001f);

        // an account change to logged out shows the prompt again (once the loads above, one for the
        // login notification, one for the photo's login result and one for the tab, are all back)
        waitFor("profile loads", () -> profileCalls() - calls >= 3);
        // seen holds the last count and the time it last changed. The -1 forces an update on the
        // first poll. The wait ends once the count has stayed the same for more than 500 ms, so no
        // late load can fill in the profile again after the logout below.
        long[] seen = {-1, 0};
        waitFor("profile loads to settle", () -> {
            long n = profileCalls();
            if (n != seen[0]) {
                seen[0] = n;
                seen[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - seen[1] > 500;
        });
        Bundle status = new Bundle();
        status.putString("account_status", LoginStatus.UNLOGINED.toString());
        // Broadcasts an UNLOGINED account status through the framework notification centre, the
        // same channel the login used.
        FrameworkFacade.getInstance().getEnvironment()
                .sendNotification(Notification.obtain("base_biz_account_status_change", status));
        idle();
        assertEquals(main.getString(R.string.user_center_account_login), text(R.id.tv_user_name));
        // The logged-out reset also scrolls the tab back to the top.
        assertEquals(0, scroll.getScrollY());
    }

    /** Issue 14, job 1: the avatar shows the default picture signed out, and the account's picture signed in. */
    @Test
    public void avatarShowsTheDefaultPictureThenTheAccountsPicture() {
        SimpleDraweeView view = (SimpleDraweeView) tab().getView().findViewById(R.id.iv_user_image);
        // Loading the picture is asynchronous, so the test waits until the hierarchy has an image.
        waitFor("default picture", () -> view.getHierarchy().hasImage());
        // The description doubles as the assertion message, so a failure shows which uri was set.
        // It must contain the default profile drawable's resource id.
        assertTrue(avatar(), avatar().contains("/" + R.drawable.system_icon_default_profile));
        // Reads the drawable actually shown from the hierarchy's private mActualImageWrapper and
        // compares its intrinsic size with the resource, so the default picture is shown and not
        // just requested.
        Drawable shown = ReflectionHelpers.<ForwardingDrawable>getField(view.getHierarchy(), "mActualImageWrapper")
                .getDrawable();
        Drawable picture = main.getResources().getDrawable(R.drawable.system_icon_default_profile);
        assertEquals(picture.getIntrinsicWidth(), shown.getIntrinsicWidth());
        assertEquals(picture.getIntrinsicHeight(), shown.getIntrinsicHeight());

        FrameworkFacade.getInstance().getEnvironment().startFragment(AccountLoginPage.class.getName(), null);
        loginOnPage(openedPage(), name, "ucpass123");
        // After the login the controller uri points at avatar.png, and the image must be loaded
        // again.
        waitFor("account's picture", () -> avatar().contains("/avatar.png") && view.getHierarchy().hasImage());
    }

    /** A profile load the server refuses is tried again 3 s later, and the logged-out look stays. */
    @Test
    public void refusedProfileLoadIsRetried() {
        // A ucid and the sid "stale-sid" are set without any login. The LOGINED broadcast below
        // then makes the tab load the profile with them.
        AccountInitializer.getInstance().getAccountSession().setLastUcid(424242);
        AccountInitializer.getInstance().getAccountSession().setSid("stale-sid");
        long calls = profileCalls();
        Bundle status = new Bundle();
        status.putString("account_status", LoginStatus.LOGINED.toString());
        FrameworkFacade.getInstance().getEnvironment()
                .sendNotification(Notification.obtain("base_biz_account_status_change", status));
        // The first load is waited for, then a second one counted from the same baseline.
        waitFor("first load", () -> profileCalls() - calls >= 1);
        waitFor("retry", () -> profileCalls() - calls >= 2);
        // After the retry the name still shows the login prompt.
        assertEquals(main.getString(R.string.user_center_account_login), text(R.id.tv_user_name));
    }

    /** A profile load cut off on the network ends in the failure callback, as a refused one does. */
    @Test
    public void profileLoadCutOffOnTheNetworkReportsAFailure() throws Exception {
        // Calls fetchUserInfo directly with the request path cut off. onSuccess does nothing, so
        // only a call to onFailure sets the flag the test waits for.
        try (AutoCloseable cut = StandIn.cutOff("/api/client.sys.account.getUserBasicInfo")) {
            AtomicBoolean failed = new AtomicBoolean();
            UserInfoProvider.getInstance().fetchUserInfo(424242, "sid", new ResponseListener() {
                @Override
                public void onSuccess(Bundle data) {
                }

                @Override
                public void onFailure(Bundle data, int code, String msg) {
                    failed.set(true);
                }
            });
            waitFor("failure callback", failed::get);
        }
    }
}
