package cn.selnemex.account.login;

import cn.selnemex.account.session.AccountEvent;

/*package*/ final class TicketLoginCallback implements AccountEvent {
}
