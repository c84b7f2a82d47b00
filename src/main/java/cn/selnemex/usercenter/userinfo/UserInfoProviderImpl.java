/*
 * Default provider. Each fetch is queued on TaskScheduler's executor as a FetchUserInfoTask, so
 * callers return at once.
 */
package cn.selnemex.usercenter.userinfo;

import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.request.ResponseListener;

public class UserInfoProviderImpl extends UserInfoProvider {

    @Override
    public void fetchUserInfo(long ucid, String sid, ResponseListener callback) {

        TaskScheduler.execute(new FetchUserInfoTask(this, ucid, sid, callback));

    }

}
