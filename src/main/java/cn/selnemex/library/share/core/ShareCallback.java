/*
 * Two-outcome result callback; ShareResultHandler casts the result argument to ShareParams.
 */
package cn.selnemex.library.share.core;

public interface ShareCallback {

	void onSuccess(Object result);

	void onError(Object result);
}
