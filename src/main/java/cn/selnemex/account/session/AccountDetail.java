package cn.selnemex.account.session;

import java.io.Serializable;

/**
 * Serializable login request: the account, its credentials and where the login came from.
 */
public class AccountDetail implements Serializable {

    /**
     * Same value as in SessionToken; changing it stops earlier serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 9057136975457918997L;
    
    /**
     * The string fields stay null until set, and no getter substitutes a default.
     */
    private String password;
    private String captcha;
    private String account;
    private String captchaId;
    private String token;
    private String smsCode;
    private String ticket;
    private int loginType;
    private int encryptType;

    /** 用于判断账号是否锁住 */
    private boolean locked = false;
    /** 登录来源 */
    private int loginFrom = 1;
    /** 是否保存密码 */
    private boolean savePassword;

    /** 是否自动登录 */
    private boolean autoLogin;

    public AccountDetail() {
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    /**
     * The field starts at 1, so a request whose loginFrom was never set reports 1;
     * LoginResultCallback passes this value to notifyAccountState.
     */
    public int getLoginFrom() {
        return loginFrom;
    }

    public void setLoginFrom(int loginFrom) {
        this.loginFrom = loginFrom;
    }

    /**
     * False until setAutoLogin is called, since the field has no initializer.
     */
    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * @return 是否保存密码
     */
    public boolean isSavePassword() {
        return savePassword;
    }

    /**
     * @param savePassword the savePassword to set
     */
    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getToken() {
        return token;
    }

}
