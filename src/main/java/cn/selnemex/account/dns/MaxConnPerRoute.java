/*
 * Gives every route the same cap of 6 pooled connections, whatever its host.
 */
package cn.selnemex.account.dns;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {

	@Override
	public int getMaxForRoute(HttpRoute route) {
		return 6;
	}
}
