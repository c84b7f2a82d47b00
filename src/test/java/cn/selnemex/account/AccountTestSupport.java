/*
 * Helpers for the account tests: they build AccountDetail objects field by field, run a
 * LoginManager call with a fresh Recorder and block until its result arrives, and collect
 * framework notifications by id. Callbacks write from other threads while the test thread reads.
 */
package cn.selnemex.account;

import android.os.Bundle;
import android.os.Looper;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.Steps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Steps of the account tests: the details the pages hand to LoginManager, recorded callbacks and notifications. */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The detail AccountLoginPage hands to LoginManager.login for an account and password. */
    static AccountDetail passwordDetail(String account, String password) {
        AccountDetail detail = new AccountDetail();
        detail.setAccount(account);
        detail.setPassword(password);
        // Encrypt type 0 is the value for a plain password; AccountRulesTest switches a detail to
        // 1 when it passes a stored, already encrypted password.
        detail.setLoginType(0);
        detail.setEncryptType(0);
        detail.setSavePassword(true);
        detail.setAutoLogin(true);
        detail.setLoginFrom(1);
        return detail;
    }

    /** The detail SmsCodeLoginRegisterFragment.submitLogin hands to LoginManager.login. */
    static AccountDetail smsDetail(String mobile, String smsCode) {
        AccountDetail login = new AccountDetail();
        login.setAccount(mobile);
        login.setLoginType(3);
        // An SMS login sends empty password and captcha values; the mobile and the code are what
        // change between calls.
        login.setPassword("");
        login.setSmsCode(smsCode);
        login.setSavePassword(true);
        login.setAutoLogin(true);
        login.setCaptcha("");
        login.setCaptchaId("");
        login.setEncryptType(0);
        login.setLoginFrom(1);
        return login;
    }

    /** What a LoginCallback was told, and on which thread. */
    static final class Recorder implements LoginCallback {
        /**
         * Callbacks add events on their own threads while the test reads them, hence a
         * CopyOnWriteArrayList and volatile fields.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile SdkResponse response;
        volatile boolean resultOnMainThread;
        volatile boolean startOnMainThread;

        @Override
        public void onStart() {
            // Compares loopers, so the flag is true only when onStart ran on the main thread.
            startOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            events.add("start");
        }

        @Override
        public void onResult(Object response, Object extra) {
            resultOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            events.add("result");
            // Stored last, after the event and the thread flag, so once await sees a response
            // those values are visible too.
            this.response = (SdkResponse) response;
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        /**
         * Hands Steps.waitFor the condition that onResult has stored a response, then returns that
         * response.
         */
        SdkResponse await() {
            Steps.waitFor("login callback", () -> response != null);
            return response;
        }
    }

    /**
     * A fresh Recorder per call, so a response from an earlier login cannot satisfy this wait.
     */
    static SdkResponse login(AccountDetail detail) {
        Recorder recorder = new Recorder();
        LoginManager.login(detail, recorder);
        return recorder.await();
    }

    static SdkResponse requestSmsCode(String mobile) {
        Recorder recorder = new Recorder();
        LoginManager.sendSmsCode(mobile, "", "", recorder);
        return recorder.await();
    }

    /** Signs a new mobile in by SMS code, which registers it on the stand-in and saves a ticket. */
    static SdkResponse smsLogin(String mobile) {
        // The request's response is not checked; the code used is whatever server() recorded last,
        // so another SMS request must not run in between.
        requestSmsCode(mobile);
        return login(smsDetail(mobile, StandIn.server().lastSmsCode()));
    }

    /** Collects the framework notifications sent under one id. */
    static final class Notifications implements INotify {
        final List<Bundle> received = new CopyOnWriteArrayList<>();
        private final String id;

        Notifications(String id) {
            this.id = id;
            // Registers in the constructor, so only notifications sent after construction are
            // collected; close must be called to stop collecting.
            FrameworkFacade.getInstance().getEnvironment().registerNotification(id, this);
        }

        @Override
        public void onNotify(Notification notification) {
            received.add(notification.mBundleData);
        }

        void close() {
            FrameworkFacade.getInstance().getEnvironment().unregisterNotification(id, this);
        }

        Bundle awaitStatus(String status) {
            // Waits until find sees a bundle with that account_status, then calls find again to
            // return it.
            Steps.waitFor(status + " notification", () -> find(status) != null);
            return find(status);
        }

        Bundle find(String status) {
            // Returns the first matching bundle in arrival order; null bundles are skipped, and
            // null is returned when none matches.
            for (Bundle b : received) {
                if (b != null && status.equals(b.getString("account_status"))) {
                    return b;
                }
            }
            return null;
        }
    }
}
