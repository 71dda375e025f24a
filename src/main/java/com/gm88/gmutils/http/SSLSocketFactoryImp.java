/*
 * Supplies the Apache HTTP client with TLS sockets drawn from its own SSLContext. The context's
 * trust manager checks the server leaf certificate's validity dates and then passes the chain to
 * the platform's default trust store. Both createSocket overloads use sslContext, which is ready
 * only after the constructor has run. The layered overload also checks the socket against the
 * configured hostname verifier before returning it.
 */
package com.gm88.gmutils.http;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLSocketFactoryImp extends SSLSocketFactory {

	/**
	 * Initialised right after super returns and before the constructor body; getInstance can throw
	 * the declared NoSuchAlgorithmException.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super(truststore);

		// 使用系统默认的信任库校验服务端证书链
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore makes the factory use the platform's default CA store.
		trustManagerFactory.init((KeyStore) null);
		final X509TrustManager systemTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

		X509TrustManager x509TrustManager = new X509TrustManager() {
			@Override
			public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
					throws java.security.cert.CertificateException {

			}// checkClientTrusted 这里代表不对client端的证书进行检查 如果要双向实现的代码在这里

			@Override
			public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
					throws java.security.cert.CertificateException {
				try {
					// checkValidity checks only the first certificate's dates against the current
					// time.
					chain[0].checkValidity();
					systemTrustManager.checkServerTrusted(chain, authType);
				} catch (Exception e) {
					// Every failure, including an empty chain making chain[0] throw, becomes this
					// one exception, and the original cause is dropped.
					throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
				}
			}// checkServerTrusted 检查证书有效性的代码放在这里

			@Override
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return null;
			}

		};

		// Null key managers means no client certificate is offered, and null randomness selects
		// the default source.
		sslContext.init(null, new TrustManager[] { x509TrustManager }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A hostname mismatch throws here, so the caller never receives the socket.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// The unconnected socket is returned without a hostname check at this point.
		return sslContext.getSocketFactory().createSocket();
	}

}
