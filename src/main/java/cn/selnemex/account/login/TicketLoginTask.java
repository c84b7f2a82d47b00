/*
 * Runs one blocking LoginCtrl.login call for a prepared ticket auto-login request on its executing
 * thread and passes the response to LoginFacade.processAutoLoginResult with type 3.
 */
package cn.selnemex.account.login;

import cn.selnemex.account.control.LoginCtrl;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.session.AccountDetail;

/*package*/ final class TicketLoginTask implements Runnable {

    final AccountDetail request;

    TicketLoginTask(AccountDetail request) {
        this.request = request;
    }

    @Override
    public void run() {
        SdkResponse rsp = LoginCtrl.login(request);
        LoginFacade.processAutoLoginResult(3, rsp);
    }
}
