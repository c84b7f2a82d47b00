/*
 * Checks a server certificate chain in three stages, and any failure throws, which rejects the
 * handshake. First the arguments and an RSA auth type are checked. Then every default platform
 * X509 trust manager must accept the chain. Finally the leaf certificate's encoded public key, as
 * hex, must match an entry in pinnedKeys.
 */
package cn.selnemex.account.dns;

import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PublicKeyTrustManager implements X509TrustManager {
    final PinnedSSLSocketFactory owner;

    /**
     * Entries are compared case-insensitively with the hex form produced in checkServerTrusted.
     */
    private String[] pinnedKeys;

    PublicKeyTrustManager(PinnedSSLSocketFactory owner) {
        this.owner = owner;
        pinnedKeys = new String[] {""};
    }

    public void checkClientTrusted(final X509Certificate[] chain, String authType) {
        // Client certificates are not checked.
    }

    public void checkServerTrusted(final X509Certificate[] chain, String authType) throws CertificateException {

        // A null or empty chain throws IllegalArgumentException rather than CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        // The auth type must equal "RSA" ignoring case; for example, "ECDHE_RSA" is rejected.
        if (!(null != authType && authType.equalsIgnoreCase("RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA");
        }

        // Perform customary SSL/TLS checks
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null keystore makes the factory use the platform's default trust store. Any
            // exception from this stage is wrapped in a CertificateException.
            tmf.init((KeyStore) null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Hex string of the DER encoded public key of the server certificate.
        RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
        // Signum 1 makes the bytes read as a positive number. toString(16) drops leading zero
        // digits, so the bytes 0x0A 0xFF become "aff", and pinned entries must be in that form.
        String encoded = new BigInteger(1 /* +ve */, pubkey.getEncoded()).toString(16);

        // Pin it!
        boolean expected = false;
        for (int i = 0; i < pinnedKeys.length; i++) {
            // The loop stops at the first matching entry.
            expected = pinnedKeys[i].equalsIgnoreCase(encoded);
            if (expected)
                break;
        }

        if (!expected) {
            throw new CertificateException("checkServerTrusted: Expected public key: " + pinnedKeys
                    + ", got public key:" + encoded);
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
