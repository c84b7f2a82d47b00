package cn.selnemex.account.session;

import java.io.Serializable;

/**
 * Serializable profile of the signed-in account.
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
    private String phone;
    private String email;
    private String nickname;
    private String realName;
    private String birthday;
    private String address;
    private String avatarUrl;
    private int gender;
    private int score;

    /** 用于判断账号是否锁住 */
    private boolean locked = false;
    /** 用户等级 */
    private int level = 1;
    /** 是否vip用户 */
    private boolean vip;

    /** 用于判断帐号是否已经激活 */
    private boolean verified;

    public AccountDetail() {
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * The field starts at 1, so an account whose level was never set reports 1;
     * LoginResultCallback passes this value to notifyAccountState.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * False until setVerified is called, since the field has no initializer.
     */
    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * @return 是否为vip用户
     */
    public boolean isVip() {
        return vip;
    }

    /**
     * @param vip the vip to set
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getBirthday() {
        return birthday;
    }

}
