package cn.selnemex.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.account.callback.LoginCallback;
import cn.selnemex.account.callback.LoginManager;
import cn.selnemex.account.database.DbHolder;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountConfig;
import cn.selnemex.account.session.AccountDetail;
import cn.selnemex.account.storage.SdkPreference;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.testing.StandIn;
import cn.selnemex.testing.server.StandInServer;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Shared steps of the account tests: the stand-in, waiting, a clean session, recorded callbacks. */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    static StandInServer server() {
        return StandIn.start();
    }

    static AccountManager session() {
        return AccountInitializer.getInstance().getAccountSession();
    }

    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 8);
    }

    /** An 11-digit mobile number that no other test uses. */
    static String uniqueMobile() {
        return "139" + String.format("%08d", (int) (Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 100000000L));
    }

    /** Runs main-thread work and waits (bounded) for work on the app's worker threads. */
    static void await(String what, BooleanSupplier done) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts each test from no session and empty history, as after a fresh install. */
    static void resetAccountState() {
        // The session object outlives each test's app; its component is made again, so that it
        // registers with this app's framework as it does at a real start.
        try {
            java.lang.reflect.Field component = AccountManager.class.getDeclaredField("accountComponent");
            component.setAccessible(true);
            component.set(session(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        session().clearLoginData();
        SdkPreference.clearLoginState();
        SdkPreference.setForceShowLogin(false);
        DbHolder.getUserInfoStore().reset();
        DbHolder.getPrivateStore().deleteAll();
        LoginFacade.reset();
        LoginFacade.setLoginSucceeded(true);
        AccountConfig.redirectUrl = "";
    }

    /** The detail AccountLoginPage hands to LoginManager.login for an account and password. */
    static AccountDetail passwordDetail(String account, String password) {
        AccountDetail detail = new AccountDetail();
        detail.setNickname(account);
        detail.setPhone(password);
        detail.setGender(0);
        detail.setScore(0);
        detail.setVip(true);
        detail.setVerified(true);
        detail.setLevel(1);
        return detail;
    }

    /** The detail SmsCodeLoginRegisterFragment.submitLogin hands to LoginManager.login. */
    static AccountDetail smsDetail(String mobile, String smsCode) {
        AccountDetail login = new AccountDetail();
        login.setNickname(mobile);
        login.setGender(3);
        login.setPhone("");
        login.setAddress(smsCode);
        login.setVip(true);
        login.setVerified(true);
        login.setEmail("");
        login.setRealName("");
        login.setScore(0);
        login.setLevel(1);
        return login;
    }

    /** What a LoginCallback was told, and on which thread. */
    static final class Recorder implements LoginCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile SdkResponse response;
        volatile boolean resultOnMainThread;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onResult(Object response, Object extra) {
            resultOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            events.add("result");
            this.response = (SdkResponse) response;
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        SdkResponse await() {
            AccountTestSupport.await("login callback", () -> response != null);
            return response;
        }
    }

    static SdkResponse login(AccountDetail detail) {
        Recorder recorder = new Recorder();
        LoginManager.login(detail, recorder);
        return recorder.await();
    }

    static SdkResponse requestSmsCode(String mobile) {
        Recorder recorder = new Recorder();
        LoginManager.loginByPassword(mobile, "", "", recorder);
        return recorder.await();
    }

    /** Signs a new mobile in by SMS code, which registers it on the stand-in and saves a ticket. */
    static SdkResponse smsLogin(String mobile) {
        requestSmsCode(mobile);
        return login(smsDetail(mobile, server().lastSmsCode()));
    }

    /** Collects the framework notifications sent under one id. */
    static final class Notifications implements INotify {
        final List<Bundle> received = new CopyOnWriteArrayList<>();
        private final String id;

        Notifications(String id) {
            this.id = id;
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
            AccountTestSupport.await(status + " notification", () -> find(status) != null);
            return find(status);
        }

        Bundle find(String status) {
            for (Bundle b : received) {
                if (b != null && status.equals(b.getString("account_status"))) {
                    return b;
                }
            }
            return null;
        }
    }
}
