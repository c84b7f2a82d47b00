/*
 * Backs the user center screen. It reads the account session and fetches the user's profile
 * through UserInfoProvider, with a UserInfoResponseHandler that fills the view or retries. It
 * opens the center's pages in RemotePage. Most member pages need a login: when logged out, the
 * login page is opened with a listener that, on success, opens the same URL and reloads the
 * profile. It also receives account and reload notifications after registerListeners, until
 * unregisterListeners. The retry delay in retryDelayMs is shared by every fetch this presenter
 * makes.
 */
package cn.selnemex.settings;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.basic.INotify;
import cn.brivovia.genericframework.basic.Notification;
import cn.selnemex.R;
import cn.selnemex.account.callback.LoginStatus;
import cn.selnemex.account.pages.AccountLoginPage;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.homepage.refresh.RefreshGate;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.ui.web.RemotePage;
import cn.selnemex.usercenter.ui.SettingsFragment;
import cn.selnemex.usercenter.userinfo.UserInfoProvider;
import cn.selnemex.usercenter.view.UserCenterView;

public class UserCenterPresenter implements INotify {
    private boolean registered = false;
    /**
     * Delay of the most recent retry. Each scheduleRetry call adds 3000 to it, and this class
     * never lowers it.
     */
    private int retryDelayMs = 0;

    /**
     * The screen this presenter drives. AvatarNameCoinUpdater reaches it through
     * handler.presenter.view to set the profile fields.
     */
    UserCenterView view;

    /**
     * The application instance, used only to read URL strings here and in the login result
     * listeners.
     */
    Context context;


    public UserCenterPresenter(UserCenterView view) {
        this.view = view;
        context = SelnemexClientApplication.getInstance();
    }

    /**
     * Uses the last ucid and sid stored in the session. The fetch runs on a worker, so this
     * returns at once; the handler later updates the view on the main thread or calls
     * scheduleRetry.
     */
    public void loadUserInfo() {
        long ucid = AccountInitializer.getInstance().getAccountSession().getLastUcid();
        String sid = AccountInitializer.getInstance().getAccountSession().getSid();
        UserInfoProvider.getInstance().fetchUserInfo(ucid, sid, new UserInfoResponseHandler(this));
    }

    /**
     * Both IDs are delivered to onNotify. The fragment calls this from onCreateView and calls
     * unregisterListeners in onDestroy.
     */
    public void registerListeners() {
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        FrameworkFacade.getInstance().getEnvironment().registerNotification("base_biz_load_user_base_info", this);
    }


    public void unregisterListeners() {
        FrameworkFacade.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
        FrameworkFacade.getInstance().getEnvironment().unregisterNotification("base_biz_load_user_base_info", this);
    }

    public void openPhoto() {
        // When already logged in, this method does nothing. When logged out, it opens the login
        // page, and a successful login only reloads the profile.
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {// go to login if not logined.
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new LoginSuccessListener(this), false, false);
        }
    }

    /**
     * Pattern shared by the gated actions below. Logged out, the login page opens with a listener
     * that opens this same URL after success. Logged in, the URL opens straight away.
     */
    public void openCoin() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new CoinLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_my_coin_url));
        }
    }

    public void openAddress() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new AddressLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_address_url));
        }

    }

    /**
     * Not gated by login; it builds the same "url" bundle that openUrl builds.
     */
    public void openQuestion() {
        Bundle bd = new Bundle();
        bd.putString("url", context.getResources().getString(R.string.user_center_question_url));
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bd);
    }

    public void openService() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new ServiceLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_service_url));
        }
    }

    /**
     * Like openQuestion, this opens without any login check.
     */
    public void openAdvice() {
        Bundle bd = new Bundle();
        bd.putString("url", context.getResources().getString(R.string.user_center_advice_url));
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bd);
    }

    public void openHistory() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new HistoryLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_history_url));
        }
    }

    public void openHistoryGoing() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new HistoryGoingLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_history_going_url));
        }
    }

    public void openAnnounced() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new AnnouncedLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_announced_url));
        }
    }

    public void openWinning() {
        if (!AccountInitializer.getInstance().getAccountSession().isLoggedIn()) {
            Bundle bd = new Bundle();
            FrameworkFacade.getInstance().getEnvironment()
                    .startFragmentForResult(AccountLoginPage.class.getName(), bd, new WinningLoginResultListener(this), false, false);
        } else {
            openUrl(context.getResources().getString(R.string.user_center_winning_url));
        }
    }

    /**
     * The settings page is started with a null bundle, since it reads no arguments.
     */
    public void openSettings() {
        FrameworkFacade.getInstance().getEnvironment().startFragment(SettingsFragment.class.getName(), null);
    }

    /**
     * Package-private so the login result listeners can reuse it. RemotePage gets the address
     * under the "url" key.
     */
    final void openUrl(String url) {
        Bundle bd = new Bundle();
        bd.putString("url", url);
        FrameworkFacade.getInstance().getEnvironment().startFragment(RemotePage.class.getName(), bd);

    }

    @Override
    public void onNotify(Notification notification) {
        switch (notification.mId) {
            case "base_biz_account_status_change":
                // The bundle status is compared with the LoginStatus names. Any other value leaves
                // the view unchanged.
                if (LoginStatus.UNLOGINED.toString().equals(notification.mBundleData.getString("account_status"))) {
                    view.showLoggedOut();
                }else if(LoginStatus.LOGINED.toString().equals(notification.mBundleData.getString("account_status"))){
                    loadUserInfo();
                }
                break;
            case "base_biz_load_user_base_info":
                // Because && stops early, RefreshGate.shouldRefresh is asked only while logged in,
                // and a reload happens only when it agrees.
                if(AccountInitializer.getInstance().getAccountSession().isLoggedIn() && RefreshGate.shouldRefresh()){
                    loadUserInfo();
                }
                break;
        }
    }

    /**
     * The delay is raised before scheduling. Starting from 0, calls schedule reloads after 3000,
     * 6000, 9000 and 12000. The fifth call sees 12000 > 9000 and does nothing, so this presenter
     * retries at most four times.
     */
    final void scheduleRetry() {
        if (retryDelayMs <= 9000) {
            TaskScheduler.scheduleDelayed((retryDelayMs += 3000), new ReloadUserInfoTask(this));
        }
    }

}
