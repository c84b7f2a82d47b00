/*
 * Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext, so server
 * certificates on those sockets are checked by PublicKeyTrustManager.
 */
package cn.selnemex.account.dns;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class PinnedSSLSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public PinnedSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        PublicKeyTrustManager tm = new PublicKeyTrustManager(this);
        // Null key managers mean no client certificate is offered. A null SecureRandom selects the
        // default source.
        sslContext.init(null, new TrustManager[] {tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
