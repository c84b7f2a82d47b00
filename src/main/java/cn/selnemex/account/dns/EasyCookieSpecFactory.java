/*
 * Supplies the cookie spec that HttpClientHolder registers as "easy"; each call returns a new
 * LoggingCookieSpec holding this factory.
 */
package cn.selnemex.account.dns;

import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.params.HttpParams;

final class EasyCookieSpecFactory implements CookieSpecFactory {
	
	@Override
	public CookieSpec newInstance(HttpParams params) {
		return new LoggingCookieSpec(this);
	}
}
