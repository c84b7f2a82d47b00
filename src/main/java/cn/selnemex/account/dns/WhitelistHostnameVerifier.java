/*
 * Accepts a TLS session when the platform's default verifier matches the peer certificate against
 * one of the names in hosts. The host argument passed in is not used in that check.
 */
package cn.selnemex.account.dns;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

final class WhitelistHostnameVerifier implements X509HostnameVerifier {

    /**
     * The names the peer certificate is checked against, in order.
     */
    private String[] hosts = new String[] {"api.service.example"};

    public WhitelistHostnameVerifier() {
    }

    public boolean verify(String host, SSLSession session) {
        boolean success = false;
        HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        for (int i = 0; i < hosts.length; i++) {
            // Each name is checked with the platform default verifier, and the loop stops at the
            // first one it accepts.
            success = defaultHostnameVerifier.verify(hosts[i], session);
            if (success)
                break;
        }
        return success;
    }

    /**
     * Delegates to the session check and turns a false result into SSLPeerUnverifiedException.
     */
    public void verify(String host, SSLSocket ssl) throws IOException {
        if (!verify(host, ssl.getSession())) {
            throw new SSLPeerUnverifiedException("Hostname not verified");
        }
    }

    /**
     * This overload and the one below have empty bodies and never throw, so they reject nothing.
     */
    public void verify(String host, X509Certificate cert) {
    }

    public void verify(String host, String cns[], String subjectAlts[]) {
    }
}
