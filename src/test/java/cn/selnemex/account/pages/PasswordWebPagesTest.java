/*
 * Checks the two web pages of the account flow: the forgot-password page reached from the login
 * page, and the bind-phone page shown after a login to an account with no phone. The browser is
 * backed by a Robolectric shadow that records the POST, so tests read the posted URL and body.
 * They call the chrome and web clients directly for progress and errors. Each page is ended by
 * dispatching a bridge message as the page's script would.
 */
package cn.selnemex.account.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import cn.brivovia.genericframework.ui.BaseActivity;
import cn.selnemex.R;
import cn.selnemex.h5.hybird.bridge.JsBridge;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;

@RunWith(RobolectricTestRunner.class)
public class PasswordWebPagesTest {

    /**
     * Shadow.extract returns the shadow in use for the page's browser; the cast holds only when
     * that shadow is PostRecordingWebView.
     */
    private static PostRecordingWebView posted(AccountWebFragment page) {
        return (PostRecordingWebView) Shadow.extract(page.browser);
    }

    /** Job 4: "forgot password" opens the page in its tab with progress and retry; finishResetPassword closes it. */
    @Test
    public void forgotPasswordPageLoadsRetriesAndClosesOnTheBridgeCall() {
        StandIn.start();
        BaseActivity a = PageHost.open(AccountLoginPage.class, null, new PageHost.Results());
        a.findViewById(R.id.tv_account_forget_password).performClick();
        PageHost.waitFor("forgot password page", () -> a.getCurrentFragment() instanceof ForgotPasswordFragment);
        ForgotPasswordFragment page = PageHost.page(a);
        NGStateView state = (NGStateView) page.findViewById(R.id.special_container);
        android.view.ViewParent parent = page.browser.getParent();
        // Walks up from the browser to show that it sits inside the state view, so the view's
        // states cover it.
        while (parent != null && parent != state) {
            parent = parent.getParent();
        }
        assertEquals(state, parent);
        assertTrue(posted(page).postedUrl.startsWith(
                a.getString(R.string.account_ucid_forgot_password_url).split("\\?")[0]));
        assertTrue(posted(page).postedBody.startsWith("st="));

        // progress: the indicator grows with the page
        View progress = page.findViewById(R.id.loadingProgressIndicator);
        shadowOf(page.browser).getWebChromeClient().onProgressChanged(page.browser, 50);
        // Progress 50 gives half the browser's width; a width of 720, for example, gives 360.
        assertEquals(page.browser.getWidth() / 2, progress.getLayoutParams().width);

        // a failed load shows the error state; its retry reloads
        shadowOf(page.browser).getWebViewClient().onReceivedError(page.browser, -2, "offline", "x");
        assertTrue(page.loadFailed);
        ViewState failed = state.getState();
        assertTrue(failed == ViewState.GENERAL || failed == ViewState.ERROR);
        // Clicking the view of whichever failed state is shown clears loadFailed and reloads,
        // which puts the state view back to LOADING.
        state.getViewForState(failed).performClick();
        assertFalse(page.loadFailed);
        assertEquals(ViewState.LOADING, state.getState());

        // the page's bridge call closes it
        JsBridge.dispatchJson(page.browser, "{\"clz\":\"BrivoViaClient\",\"method\":\"finishResetPassword\"}");
        PageHost.waitFor("page closed", () -> a.getCurrentFragment() instanceof AccountLoginPage);
    }

    /** Job 4: an account without a phone is sent to the bind page; finishBindingPhone closes it and keeps the session. */
    @Test
    public void bindPhonePageClosesOnTheBridgeCallAndKeepsTheSession() {
        StandInServer server = StandIn.start();
        server.addAccount("pgerin", "erinpass1", "");
        BaseActivity a = PageHost.open(AccountLoginPage.class, null, new PageHost.Results());
        PageHost.type((TextView) a.findViewById(R.id.account_ucidlogin_account_edittext), "pgerin");
        PageHost.type((TextView) a.findViewById(R.id.account_ucidlogin_passowrd_edittext), "erinpass1");
        a.findViewById(R.id.account_ucidlogin_login_button).performClick();
        PageHost.waitFor("bind phone page", () -> a.getCurrentFragment() instanceof ChangePasswordFragment);
        ChangePasswordFragment page = PageHost.page(a);
        // The bind page posts to the exact configured URL, and its body holds an st value starting
        // with ST-.
        assertEquals(a.getString(R.string.account_bind_phone_url), posted(page).postedUrl);
        assertTrue(posted(page).postedBody.startsWith("st=ST-"));

        JsBridge.dispatchJson(page.browser, "{\"clz\":\"BrivoViaClient\",\"method\":\"finishBindingPhone\"}");
        PageHost.waitFor("page closed", () -> a.isFinishing());
        PageHost.destroy(a);
        // Closing the bind page leaves the login session in place.
        assertTrue(AccountInitializer.getInstance().getAccountSession().isLoggedIn());
    }
}
