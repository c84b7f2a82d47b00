/*
 * Drives the SMS-code sign-in and registration pages through Robolectric. A page is opened through
 * PageHost, its fields are filled with PageHost.type and its buttons are clicked, and each step
 * then waits on a condition because the pages move on asynchronously. smsPage needs an activity
 * that already shows the login page, and it leads that activity through the phone page to
 * SmsCodeLoginRegisterFragment. registerArgs instead opens that fragment directly, with the bundle
 * the phone page would pass. The server-backed tests read the issued code from the StandInServer,
 * and closePages tears every opened page down after each test, pass or fail.
 */
package cn.selnemex.account.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.brivovia.genericframework.ui.BaseActivity;
import cn.selnemex.R;
import cn.selnemex.account.callback.FragmentArgs;
import cn.selnemex.homepage.SelneMexMainActivity;
import cn.selnemex.testing.Accounts;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;
import cn.selnemex.ui.EarnCoinsFragment;
import cn.selnemex.ui.web.BrowserTab;
import cn.selnemex.ui.web.RemotePage;

@RunWith(RobolectricTestRunner.class)
public class SmsCodePagesTest {

    /** The arguments the phone page gives the register page for a number. */
    private static Bundle registerArgs(String mobile) {
        // The number travels as the text of a FragmentArgs parcel under fragment_args, and
        // resultCode and from_page_type complete the bundle the page is opened with.
        Bundle args = new Bundle();
        FragmentArgs phone = new FragmentArgs();
        phone.text = mobile;
        args.putParcelable("fragment_args", phone);
        args.putInt("resultCode", 1);
        args.putString("from_page_type", "bundle_from_register");
        return args;
    }

    /** The SMS page's countdown ticks on a timer until its page is destroyed. */
    @After
    public void closePages() {
        // This runs after every test, even a failed one, so no page of one test is still alive
        // when the next test starts.
        PageHost.destroyAll();
    }

    private static BaseActivity smsPageFor(String mobile) {
        // Opens the login page with a null argument bundle and a fresh Results holder for its
        // outcome, then hands the activity to smsPage.
        return smsPage(PageHost.open(AccountLoginPage.class, null, new PageHost.Results()), mobile);
    }

    /** From the login page's SMS button, sends a code to the phone and waits for the SMS page. */
    private static BaseActivity smsPage(BaseActivity a, String mobile) {
        // Each click is followed by a wait because the fragment switch is not done when
        // performClick returns, and an assert made straight after the click could still see the
        // previous fragment.
        a.findViewById(R.id.account_sms_login_login_button).performClick();
        PageHost.waitFor("phone page", () -> a.getCurrentFragment() instanceof AccountInputPhonePage);
        // The field and the button are looked up on the activity, so they resolve in whatever
        // fragment is current, here the phone page.
        PageHost.type((TextView) a.findViewById(R.id.account_smscodesend_phonenum_edittext), mobile);
        a.findViewById(R.id.btn_account_smscode).performClick();
        PageHost.waitFor("sms page", () -> a.getCurrentFragment() instanceof SmsCodeLoginRegisterFragment);
        return a;
    }

    /**
     * Job 2: for a new phone the SMS page registers: the countdown runs and ends, a wrong code is refused,
     * the issued one registers. Sent again, the phone now has an account: login mode, the code signs it in.
     */
    @Test
    public void phoneThenSmsCodeRegistersWithTheIssuedCode() {
        StandInServer server = StandIn.start();
        // This number has no account yet, so the SMS page opens in registration mode, as the hint
        // asserted below shows.
        BaseActivity a = smsPageFor("13722220001");
        SmsCodeLoginRegisterFragment sms = PageHost.page(a);
        String code = server.lastSmsCode();
        // The hint shows the number masked: 13722220001 keeps its first three and last four
        // digits, which gives 137****0001, and that is formatted into the no-account string.
        assertEquals(String.format(a.getString(R.string.account_phone_no_register), "137****0001"),
                ((TextView) sms.findViewById(R.id.account_send_sms_code_hint)).getText().toString());

        // the countdown shows on the button and ends with it enabled again
        Button resend = (Button) sms.findViewById(R.id.btn_account_send_smscode);
        // While the countdown runs, the button text starts with the countdown prefix and the
        // button stays disabled.
        PageHost.waitFor("countdown", () -> resend.getText().toString().startsWith("重新发送("));
        assertFalse(resend.isEnabled());
        // Setting the remaining seconds to 1 lets the countdown end on its next tick instead of
        // after the full wait.
        sms.countdownSeconds = 1;
        PageHost.waitFor("countdown end", () -> resend.isEnabled());
        assertEquals("重新发送", resend.getText().toString());

        // registration mode: password twice, then a wrong code is refused and cleared
        PageHost.type((TextView) sms.findViewById(R.id.account_register_password_et), "newpass123");
        PageHost.type((TextView) sms.findViewById(R.id.account_register_password_et_again), "newpass123");
        TextView smsInput = (TextView) sms.findViewById(R.id.et_account_login_smscode_input);
        // Picks a code that surely differs from the issued one: if the server issued 000000 the
        // test types 111111, and otherwise it types 000000.
        PageHost.type(smsInput, code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_account_smscode_login).performClick();
        PageHost.waitFor("wrong code refused", () -> "短信验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        PageHost.waitFor("sms field cleared", () -> smsInput.getText().length() == 0);

        PageHost.type(smsInput, code);
        sms.findViewById(R.id.btn_account_smscode_login).performClick();
        // The activity finishing is the sign that registration succeeded and the session was
        // stored.
        PageHost.waitFor("signed in", () -> a.isFinishing());
        assertTrue(Accounts.session().isLoggedIn());
        // Kept so the second sign-in can be shown to reach the same account rather than a new one.
        int ucid = Accounts.session().getLastUcid();

        // Logs out so the second pass starts unsigned; the number now has an account, so the page
        // comes up in login mode.
        Accounts.loggedOut();
        BaseActivity again = smsPageFor("13722220001");
        assertEquals(View.GONE, again.findViewById(R.id.rl_input_password).getVisibility());
        assertEquals(a.getString(R.string.account_login),
                ((Button) again.findViewById(R.id.btn_account_smscode_login)).getText().toString());
        // lastSmsCode now returns the code that was sent for this second page.
        PageHost.type((TextView) again.findViewById(R.id.et_account_login_smscode_input), server.lastSmsCode());
        again.findViewById(R.id.btn_account_smscode_login).performClick();
        PageHost.waitFor("signed in again", () -> again.isFinishing());
        assertTrue(Accounts.session().isLoggedIn());
        assertEquals(ucid, Accounts.session().getLastUcid());
    }

    /** A login that a page's script starts and the user ends by SMS code answers the page: true, with the sid. */
    @Test
    public void pageLoginEndedBySmsCodeAnswersThePage() {
        StandInServer server = StandIn.start();
        Accounts.loggedOut();
        // A unique number, so an account left by another test cannot collide with this one.
        String mobile = Accounts.uniqueMobile("137");
        server.addAccount(Accounts.unique("js"), "jspass12", mobile);
        SelneMexMainActivity main = Robolectric.buildActivity(SelneMexMainActivity.class).setup().get();
        BrowserTab web = (BrowserTab) Steps.mainTab(main, EarnCoinsFragment.class).getView().findViewById(R.id.webview);
        // The login call is sent as a page's prompt() from the earn-coins tab, and cb_4 is the
        // callback id that the answer must carry.
        Steps.prompt(web, "{'clz':'SelnemexClient','method':'login','args':{'callbackId':'cb_4','loginInfo':{'tag':'coins','type':'1'}}}");
        Steps.idle();
        // PageHost.next picks up the activity that the call started on the login page, and smsPage
        // then moves it to the SMS page for this number's existing account.
        BaseActivity a = smsPage(PageHost.next(), mobile);
        PageHost.type((TextView) a.findViewById(R.id.et_account_login_smscode_input), server.lastSmsCode());
        a.findViewById(R.id.btn_account_smscode_login).performClick();
        PageHost.waitFor("signed in", a::isFinishing);
        PageHost.destroy(a);
        // The answer arrives as a javascript URL loaded into the web view, and String.valueOf
        // keeps the poll from failing while nothing has been loaded yet.
        Steps.waitFor("the page's answer", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("JSBridge.onCallback(\"cb_4\","));
        String js = shadowOf(web).getLastLoadedUrl();
        // The callback must carry result true and the sid of the session now signed in, and the
        // script itself is the failure message.
        assertTrue(js, js.contains("\"result\":true") && js.contains(Accounts.session().getSid()));
    }

    /** The licence and privacy links of the register page open their pages in the in-app page. */
    @Test
    public void licenceAndPrivacyLinksOpenTheirPages() {
        // Opened directly with register arguments and without a Results holder; no server is
        // started, because the links only open pages.
        BaseActivity a = PageHost.open(SmsCodeLoginRegisterFragment.class, registerArgs("13722220002"), null);
        TextView terms = (TextView) a.findViewById(R.id.tv_service_items);
        // The terms text holds its links as ClickableSpans, and exactly two are expected, licence
        // first and then privacy, matching the urls array.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        int[] urls = {R.string.account_license_url, R.string.account_privacy_protection_url};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(terms);
            BaseActivity web = PageHost.next();
            assertTrue(web.getCurrentFragment() instanceof RemotePage);
            // The in-app page gets its address under the url argument, which must equal the
            // matching string resource.
            assertEquals(a.getString(urls[i]), web.getCurrentFragment().getBundleArguments().getString("url"));
            web.finish();
            // Finished and destroyed inside the loop, so the next iteration starts with no in-app
            // page left open.
            PageHost.destroy(web);
        }
    }

    /** Local refusals: a bad phone number on the phone page, a password mismatch on the register page. */
    @Test
    public void badPhoneAndPasswordMismatchAreRefusedLocally() {
        StandInServer server = StandIn.start();
        BaseActivity a = PageHost.open(AccountInputPhonePage.class, null, new PageHost.Results());
        // Counts the calls the server has seen so far, and the final check only looks at calls
        // made after this point.
        int calls = server.receivedCalls().size();
        // Seven digits are too short for a phone number, so the phone page refuses the number and
        // stays current.
        PageHost.type((TextView) a.findViewById(R.id.account_smscodesend_phonenum_edittext), "1372222");
        a.findViewById(R.id.btn_account_smscode).performClick();
        Steps.idle();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.account_info_view).getVisibility());
        assertEquals(a.getString(R.string.account_input_right_phone_number),
                ((TextView) a.findViewById(R.id.tv_account_info)).getText().toString());
        assertTrue(a.getCurrentFragment() instanceof AccountInputPhonePage);

        // Moves straight to the register page with a fresh number, so no code has to be sent
        // first.
        a.getCurrentFragment().startFragment(SmsCodeLoginRegisterFragment.class, registerArgs("13722220003"));
        PageHost.waitFor("sms page", () -> a.getCurrentFragment() instanceof SmsCodeLoginRegisterFragment);
        PageHost.type((TextView) a.findViewById(R.id.account_register_password_et), "newpass123");
        // The second password differs in its last character, so the page should refuse the pair
        // before it makes any request.
        PageHost.type((TextView) a.findViewById(R.id.account_register_password_et_again), "newpass124");
        PageHost.type((TextView) a.findViewById(R.id.et_account_login_smscode_input), "123456");
        a.findViewById(R.id.btn_account_smscode_login).performClick();
        Steps.idle();
        assertEquals("两次输入密码不一致！", ShadowToast.getTextOfLatestToast());
        // The sublist starting at the recorded count holds only this test's calls, and the SMS
        // login service must not be among them.
        assertFalse(server.receivedCalls().subList(calls, server.receivedCalls().size()).contains("account.smsCodeLoginForIos"));
    }
}
