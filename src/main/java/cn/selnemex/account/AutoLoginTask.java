/*
 * Runnable that AccountComponent.autoLogin hands to TaskScheduler; run starts LoginFacade's auto
 * login.
 */
package cn.selnemex.account;

import cn.selnemex.account.login.LoginFacade;

class AutoLoginTask implements Runnable {

    final AccountComponent component;

    AutoLoginTask(AccountComponent component) {
        this.component = component;
    }

    @Override
    public void run() {
        LoginFacade.autoLogin();
    }
}
