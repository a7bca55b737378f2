/*
 * Creates HTTPS sockets for the scheme registry. For each connection it opens a new SSL socket
 * through Android's SSLCertificateSocketFactory, using key and trust managers built from the given
 * KeyStore. It enables every protocol the socket supports and sets the SNI host name, then checks
 * the host against the session with a strict verifier, closing the socket and throwing on a
 * mismatch. connectSocket hands off to createSocket with autoClose true, so the socket the client
 * passes in is closed and replaced.
 */
package com.cytavex.tools.requests.handlers;

import android.annotation.TargetApi;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.cytavex.hss.HSSLog;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpParams;

@TargetApi(17)
public class TlsSniSocketFactory implements LayeredSocketFactory {

    // Handshake timeout (in milliseconds)
    private final static int DEFAULT_HANDSHAKE_TIMEOUT = 4000;
    /**
     * StrictHostnameVerifier lets a wildcard match only one label of the host name.
     */
    final HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();
    private KeyStore keyStore = null;
    private SSLSocketFactory sslSocketFactory = null;
    private KeyManagerFactory keyManagerFactory = null;
    private TrustManagerFactory trustManagerFactory = null;

    public TlsSniSocketFactory(KeyStore keyStore) {
        this.keyStore = keyStore;
        try {
            keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // Errors here are logged, not rethrown, so either factory may be left without
            // managers.
            keyManagerFactory.init(keyStore, "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());

            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
        } catch (Exception e) {
            e.printStackTrace();
            HSSLog.e("httpclient", "could not create SSLSocketFactory");
        }
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
                                int localPort, HttpParams params) throws IOException {
        // localAddress, localPort and params are ignored; the unconnected socket from
        // createSocket() is closed, and a new connected one is returned.
        return createSocket(sock, host, port, true);
    }

    @Override
    public Socket createSocket() throws IOException {
        return SSLSocketFactory.getSocketFactory().createSocket();
    }

    @Override
    public boolean isSecure(Socket sock) {
        if (sock instanceof SSLSocket) {
            // True only for an SSLSocket that is already connected.
            return ((SSLSocket)sock).isConnected();
        }
        return false;
    }

    @Override
    public Socket createSocket(Socket sock, String host, int port, boolean autoClose) throws IOException {
        HSSLog.d("TlsSniSocketFactory", "create socket to host: " + host);
        if (autoClose && sock != null) {
            sock.close();
        }
        // 4000 ms handshake timeout; a new factory is configured on every connection.
        SSLCertificateSocketFactory socketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(DEFAULT_HANDSHAKE_TIMEOUT);
        socketFactory.setKeyManagers(keyManagerFactory.getKeyManagers());
        socketFactory.setTrustManagers(trustManagerFactory.getTrustManagers());
        // Resolves the host by DNS and connects at once.
        SSLSocket ssl = (SSLSocket) socketFactory.createSocket(InetAddress.getByName(host), port);
        // Enables every protocol the socket supports, not only the default set.
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        // enable SNI
        if (Build.VERSION.SDK_INT >= 17) {
            // API 17 and above use the public setter; older devices try setHostname by reflection,
            // and if that fails the connection continues without SNI.
            socketFactory.setHostname(ssl, host);
        } else {
            try {
                Method setHostname = ssl.getClass().getMethod("setHostname", String.class);
                setHostname.invoke(ssl, host);
            } catch (Exception e) {
            }
        }

        // getSession runs the handshake if needed; on handshake failure it returns an invalid
        // session, so the verify below fails and the socket is closed.
        SSLSession session = ssl.getSession();
        if (!hostnameVerifier.verify(host, session)) {
            ssl.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        return ssl;
    }
}
