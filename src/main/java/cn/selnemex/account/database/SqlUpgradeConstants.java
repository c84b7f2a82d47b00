/*
 * Holds the ALTER statements and marker columns for upgrading ucid_history.
 */
package cn.selnemex.account.database;

/**
 * 升级语句
 */
public class SqlUpgradeConstants {

	/**
	 * 用户信息表升级添加字段的语句
	 */
	public static final String[] ucidHistoryAlterSql = { "alter table ucid_history add column status TEXT default 'A' ;",
			"alter table ucid_history add column p2 TEXT ;" };

	/**
	 * Paired by index with ucidHistoryAlterSql: status matches the first statement and p2 the
	 * second.
	 */
	public static final String[] ucidHistoryColumns = { "status", "p2" };

}
