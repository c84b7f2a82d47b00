package cn.selnemex.ui.title;

/**
 * MenuPopupWindow acts only on SHARE, OPEN_BY_BROWSER and REFRESH; other types just close it.
 * Blank lines group related actions: posts, groups, group members, guild members and card actions.
 * Appending new values at the end leaves existing ordinals unchanged.
 */
public enum MenuItemType {
    MY_THREAD, // 我的帖子
    MESSAGE, // 站内信
    SHARE, // 分享
    FOLLOW, // 关注
    FOLLOW_FEED, // 取消关注
    FAVORITE, // 添加收藏
    FAVORITE_FEED, // 取消收藏
    REFRESH, // 刷新
    OPEN_BY_BROWSER, // 网页打开
    DOWNLOAD_MANAGER, // 下载管理
    GAME_UPGRATE, // 游戏升级
    FEEDBACK, // 纠错反馈
    SETTING, // 游戏配置

    DELETE_POSTS, // 删除帖子
    EDIT_POSTS, // 编辑帖子
    ADMIN_POSTS, // 管理帖子
    JUMP_PAGE, // 跳页
    JUMP_SORT, // 排序

    CREATE_GROUP, // 创建小组
    SEARCH_GROUP, // 搜索小组

    GROUP_MEMBER_LIST_SORT_BY_DEFAULT, // 默认排序
    GROUP_MEMBER_LIST_SORT_BY_ACTIVITY, // 活跃度排序
    GROUP_MEMBER_REPORT, // 成员举报
    GROUP_MEMBER_BAN, // 成员禁言
    GROUP_MEMBER_UNBAN, // 成员解禁
    GRANT_ADMIN_PRIVILEGE, // 赋予盟主权限
    REVOKE_ADMIN_PRIVILEGE, // 撤销盟主权限
    GRANT_TEMPORARY_ADMIN_PRIVILEGE,// 赋予临时盟主
    TRANSFER_TEMPORARY_ADMIN_PRIVILEGE,// 转让临时盟主
    REVOKE_TEMPORARY_ADMIN_PRIVILEGE,// 撤销临时盟主
    REMOVE_MEMBER_FROM_GROUP, // 移除成员
    QUIT_GROUP, // 退出盟会

    MY_GUILD_BUSINESS_CARD, // 我的名片
    GUILD_GROUP_MEMBER_REPORT, // 成员举报
    GUILD_GROUP_MEMBER_BAN, // 成员禁言
    GUILD_GROUP_MEMBER_UNBAN, // 成员解禁
    GUILD_GRANT_ADMIN_PRIVILEGE, // 赋予盟主权限
    GUILD_REMOVE_ADMIN_PRIVILEGE, // 撤销盟主权限
    GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE,// 赋予临时盟主
    GUILD_TRANSFER_TEMPORARY_ADMIN_PRIVILEGE,// 转让临时盟主
    GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE,// 撤销临时盟主
    GUILD_REMOVE_MEMBER_FROM_GROUP, // 移除成员
    GUILD_QUIT_GROUP, // 退出盟会

    GUILD_REMOVE_MEMBER, // 名片:移出游戏公会
    GUILD_MESS_EXPULSION, // 名片:移除战斗小队
    GUILD_ENTER_OR_RETREAT_RECORD, // 名片:公会申请记录
    GUILD_UNACTIVATED_MEMBER, // 名片:未激活成员清单
    GUILD_BLACKLIST, // 名片:盟会黑名单

    CUSTOM, // 自定义
    REPORT, // 举报
    DELETE_FRIEND, // 解除关系

    FLOAT_GROUP_RECOMMEND, // 漂浮小组推荐
    FLOAT_CREATE_GROUP, // 创建盟会

    MY_MESSAGES, // 我的帖子
    MY_MARKS, // 我的收藏
    PIN, // 置顶
    UNSUBSCRIBE_PUBLIC_ACCOUNT; // 取消关注公众号
}
