package cn.selnemex.account.model;

/**登录的接口类型Login：普通快登接口
 * Reg:注册
 * SmsCodeLogin: 手机验证码登录
 *TicketLogin: 票据登录
 * */
public enum LoginType {

    /**
     * Renaming a constant changes its name() and valueOf() string.
     */
    Login, Reg,SmsCodeLogin,iossendsms,TicketLogin
}
