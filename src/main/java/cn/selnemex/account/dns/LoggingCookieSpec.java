/*
 * Browser-compatible cookie handling that logs each cookie's domain next to the request host, then
 * runs the inherited validation unchanged, so a MalformedCookieException from the superclass still
 * propagates to the caller.
 */
package cn.selnemex.account.dns;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

import cn.selnemex.library.diagnostics.log.Logger;

class LoggingCookieSpec extends BrowserCompatSpec {

	final EasyCookieSpecFactory factory;

	LoggingCookieSpec(final EasyCookieSpecFactory factory) {
		super();
		this.factory = factory;
	}

	@Override
	public void validate(final Cookie cookie, final CookieOrigin origin) throws MalformedCookieException {
		// Logging comes before validation, so the line appears even for cookies the superclass
		// then rejects.
		Logger.debug("DataDroid#BrowserCompatSpec validate cookie.getDomain: " + cookie.getDomain() + " origin.getHost: " + origin.getHost());
		super.validate(cookie, origin);
	}
}
