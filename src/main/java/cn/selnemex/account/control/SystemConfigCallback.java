/*
 * Empty AccountEvent implementation that waitSystemConfigResult stores while a caller waits.
 */
package cn.selnemex.account.control;

import cn.selnemex.account.session.AccountEvent;

final class SystemConfigCallback implements AccountEvent {


}
