/*
 * Retries a failed request on any IOException while executionCount is below 5, so at most five
 * attempts are made in all.
 */
package cn.selnemex.account.dns;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		return executionCount < 5;
	}
}
