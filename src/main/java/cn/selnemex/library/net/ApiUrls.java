/*
 * Holds the server endpoint URLs, each made by appending an API path to the domain string
 * resource. The domain is read from the application instance when the class is first loaded.
 */
package cn.selnemex.library.net;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;

public class ApiUrls {

    /**
     * This is read during class initialization, so the application instance must exist before any
     * field here is first used; the URLs are computed once from it.
     */
    private static String domain = SelnemexClientApplication.getInstance().getResources().getString(R.string.domain);

    /**
     * 自定义事件统计接口
     */
    public static String logStatUrl = domain + "/api/client.sys.log.stat";

    /**
     * 错误日志上报
     */
    public static String errorLogUrl = domain + "/api/client.sys.log.error";

    /**
     * 设备注册
     */
    public static String registerUrl = domain + "/api/client.sys.basic.regist";

    /**
     * pkgname获取游戏gid
     */
    public static String gameIdForPkgUrl = domain + "/api/client.biz.game.basic.getGameIdForPkg";

    /**
     * gid获取游戏信息
     */
    public static String pkgByGidUrl = domain + "/api/client.biz.game.basic.getPkgByGid";

    /**
     * 客户端升级
     */
    public static String upgradeUrl = domain + "/api/client.sys.basic.upgrade";

    /**
     * 获取用户基础信息
     */
    public static final String userBasicInfoUrl = domain + "/api/client.sys.account.getUserBasicInfo";
}
