/*
 * Lazily created, process-wide access point for fetching user info. Any instance assigned to the
 * public field beforehand is returned instead of the default.
 */
package cn.selnemex.usercenter.userinfo;

import cn.selnemex.request.ResponseListener;

public abstract class UserInfoProvider {

    public static UserInfoProvider instance;

    public static UserInfoProvider getInstance() {
        if (instance == null) {
            instance = new UserInfoProviderImpl();
        }
        return instance;
    }
    public abstract void fetchUserInfo(long ucid, String sid, final ResponseListener callback);
}
