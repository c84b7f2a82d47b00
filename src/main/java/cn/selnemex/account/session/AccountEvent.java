package cn.selnemex.account.session;

/**
 * 账号系统事件消息接收接口
 */
public interface AccountEvent {

}
