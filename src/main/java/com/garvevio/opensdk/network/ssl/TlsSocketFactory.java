package com.garvevio.opensdk.network.ssl;

import com.garvevio.opensdk.util.Logger;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Apache HttpClient 的 HTTPS SocketFactory：使用系统默认的信任库校验服务器证书，并校验主机名（browser compatible）。
 * 不接受自签名或不受信任的证书。
 */
@SuppressWarnings("deprecation")
public class TlsSocketFactory extends SSLSocketFactory {
    private static volatile SSLSocketFactory instance;

    /**
     * @param truststore 信任库；null 为系统默认信任库
     */
    private TlsSocketFactory(KeyStore truststore) throws GeneralSecurityException {
        super(truststore);
        setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }

    public static SSLSocketFactory getSocketFactory() {
        if (instance == null) {
            synchronized (TlsSocketFactory.class) {
                if (instance == null) {
                    try {
                        instance = new TlsSocketFactory(null);
                    } catch (GeneralSecurityException e) {
                        Logger.error("TlsSocketFactory", "cannot create TLS socket factory: " + e);
                        // Apache 自带的默认实现，同样使用系统默认信任库
                        instance = SSLSocketFactory.getSocketFactory();
                    }
                }
            }
        }
        return instance;
    }
}
