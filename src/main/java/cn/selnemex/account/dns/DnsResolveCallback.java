/*
 * Receives the outcome of a DnsResolveTask: either the non-empty response text, or a failure.
 */
package cn.selnemex.account.dns;

public interface DnsResolveCallback {
    public abstract void onSuccess(DnsResolveTask task, String dnsServerContent);

    public abstract void onFailure(DnsResolveTask task);
}
