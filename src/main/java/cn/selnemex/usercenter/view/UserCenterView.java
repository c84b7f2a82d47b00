/*
 * Display calls that UserCenterPresenter makes on the user center screen, which UserCenterFragment
 * implements.
 */
package cn.selnemex.usercenter.view;

public interface UserCenterView {
    void setAvatar(String url);
    void setNickName(String name);
    void setCoin(int balance);
    void showLoggedOut();
}
