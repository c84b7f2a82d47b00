/*
 * Runs one blocking LoginCtrl.login call for a prepared UC auto-login request on its executing
 * thread and passes the response to LoginFacade.processAutoLoginResult with type 6.
 */
package cn.selnemex.account.login;

import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountDetail;

/*package*/ final class UcLoginTask implements Runnable {

    final AccountDetail request;

    UcLoginTask(AccountDetail request) {
        this.request = request;
    }

    @Override
    public void run() {
        SdkResponse rsp = LoginCtrl.login(request);
        LoginFacade.processAutoLoginResult(6, rsp);
    }
}
