package cn.selnemex.account.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.genericframework.ui.BaseActivity;
import cn.selnemex.R;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;
import cn.selnemex.testing.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    /**
     * Finds the field under the given root, so fields of a fragment's view or of a second activity
     * can be typed into.
     */
    private static void type(View root, int id, String text) {
        PageHost.type((TextView) root.findViewById(id), text);
    }

    /** Job 3, login page: after repeated failures the captcha image shows, a click refreshes it, and the typed captcha goes with the retry. */
    @Test
    public void loginPageCaptchaShowsRefreshesAndGoesWithTheRetry() {
        StandInServer server = StandIn.start();
        server.addAccount("pgdave", "davepass1", "13911110004");
        PageHost.Results results = new PageHost.Results();
        BaseActivity a = PageHost.open(AccountLoginPage.class, null, results);
        View root = a.findViewById(android.R.id.content);
        View captcha = a.findViewById(R.id.account_section_captcha_linearlayout);
        type(root, R.id.account_ucidlogin_account_edittext, "pgdave");
        View info = a.findViewById(R.id.account_info_view);
        // Stops as soon as the captcha shows, after at most CAPTCHA_AFTER_FAILURES + 1 tries; each
        // try hides the info line first so the wait below sees a fresh failure, not the previous
        // one.
        for (int i = 0; captcha.getVisibility() != View.VISIBLE && i <= StandInServer.CAPTCHA_AFTER_FAILURES; i++) {
            info.setVisibility(View.GONE);
            type(root, R.id.account_ucidlogin_passowrd_edittext, "badpass" + i);
            a.findViewById(R.id.account_ucidlogin_login_button).performClick();
            PageHost.waitFor("failure handled", () -> info.getVisibility() == View.VISIBLE
                    || captcha.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, captcha.getVisibility());
        TextView image = (TextView) a.findViewById(R.id.account_captcha_textview);
        // The image is set as the view's background, so a non-null background means it has loaded.
        PageHost.waitFor("captcha image", () -> image.getBackground() != null);
        String first = server.lastCaptchaCode();

        image.performClick();
        PageHost.waitFor("refreshed image", () -> !first.equals(server.lastCaptchaCode()) && image.getBackground() != null);
        type(root, R.id.account_ucidlogin_passowrd_edittext, "davepass1");
        type(root, R.id.account_captcha_edittext, server.lastCaptchaCode());
        a.findViewById(R.id.account_ucidlogin_login_button).performClick();
        PageHost.waitFor("signed in", () -> results.got(true) && a.isFinishing());
    }

    /** Job 3, captcha dialog: the SMS service asks for a captcha, the dialog shows it, a click refreshes it, and the typed one sends the code. */
    @Test
    public void captchaDialogSendsTheCodeWithTheTypedCaptcha() {
        StandInServer server = StandIn.start();
        BaseActivity a = PageHost.open(AccountInputPhonePage.class, null, new PageHost.Results());
        AccountInputPhonePage phonePage = PageHost.page(a);
        // the stand-in asks for a captcha after three codes to the same phone
        for (int i = 0; i < StandInServer.CAPTCHA_AFTER_FAILURES; i++) {
            // Each round requests a code, waits for the SMS page and backs out to the phone page,
            // so the next click is another request for the same phone.
            type(phonePage.getView(), R.id.account_smscodesend_phonenum_edittext, "13733330001");
            a.findViewById(R.id.btn_account_smscode).performClick();
            PageHost.waitFor("sms page", () -> a.getCurrentFragment() instanceof SmsCodeLoginRegisterFragment);
            a.getCurrentFragment().onBackPressed();
            Steps.idle();
        }
        // This request goes past the limit, so a new activity hosting the captcha dialog is
        // started instead of the SMS page.
        a.findViewById(R.id.btn_account_smscode).performClick();
        PageHost.waitFor("captcha dialog", () -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        BaseActivity dialog = PageHost.next();
        assertTrue(dialog.getCurrentFragment() instanceof CaptchaFragment);
        TextView image = (TextView) dialog.findViewById(R.id.account_captcha_textview);
        PageHost.waitFor("captcha image", () -> image.getBackground() != null);
        String first = server.lastCaptchaCode();
        image.performClick();
        PageHost.waitFor("refreshed image", () -> !first.equals(server.lastCaptchaCode()) && image.getBackground() != null);
        // Remembers the last SMS code so that the check below can tell a new code was sent.
        String sent = server.lastSmsCode();

        type(dialog.findViewById(android.R.id.content), R.id.account_captcha_edittext, server.lastCaptchaCode());
        // btn_right submits the typed captcha; the dialog finishes once the code has been sent.
        dialog.findViewById(R.id.btn_right).performClick();
        PageHost.waitFor("code sent", () -> dialog.isFinishing());
        assertNotEquals(sent, server.lastSmsCode());
        // The dialog is destroyed through its controller, and the first activity then moves on to
        // the SMS page.
        PageHost.destroy(dialog);
        PageHost.waitFor("sms page", () -> a.getCurrentFragment() instanceof SmsCodeLoginRegisterFragment);
    }
}
