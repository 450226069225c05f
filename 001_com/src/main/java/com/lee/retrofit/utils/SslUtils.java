/*
 * Builds the SSLSocketFactory and X509TrustManager pair that an OkHttpClient needs for HTTPS. The
 * inputs are an optional caller trust manager, optional certificate streams and an optional BKS
 * client key store. Every public overload funnels into getSslSocketFactoryBase, which prepares key
 * managers and trust managers, picks one X509TrustManager and initialises an SSLContext with them.
 * The platform default trust manager and hostname verifier are computed once, when the class
 * loads.
 */
package com.lee.retrofit.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * OkHttpClient证书校验所需参数工具类
 */
public class SslUtils {

    /**
     * 系统默认证书校验
     */
    public static X509TrustManager UnSafeTrustManager = systemDefaultTrustManager();

    /**
     * Holds the platform's default HttpsURLConnection hostname verifier for callers to pass to a
     * client.
     */
    public static HostnameVerifier UnSafeHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Initialising the default-algorithm factory with a null KeyStore selects the system trust
     * store. A missing X509 manager, or a GeneralSecurityException turned into AssertionError,
     * stops the class from initialising.
     */
    private static X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager manager = chooseTrustManager(factory.getTrustManagers());
            if (manager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            return manager;
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * 获取 OkHttpClient所需证书
     *
     * @return SSLSocketFactory，用于设置 OkHttpClient sslSocketFactory
     */
    public static SslParams getSslSocketFactory() {
        // The varargs certificate array is empty here, so prepareTrustManager returns null and the
        // default trust manager is used, with no client key store.
        return getSslSocketFactoryBase(null, null, null);
    }

    /**
     * 获取 OkHttpClient所需证书
     *
     * @param trustManager x509证书校验
     * @return SSLSocketFactory，用于设置 OkHttpClient sslSocketFactory
     */
    public static SslParams getSslSocketFactory(X509TrustManager trustManager) {
        return getSslSocketFactoryBase(trustManager, null, null);
    }

    /**
     * 获取 OkHttpClient所需证书
     *
     * @param certificates certificates证书流，可以从asset中读取证书
     * @return SSLSocketFactory，用于设置 OkHttpClient sslSocketFactory
     */
    public static SslParams getSslSocketFactory(InputStream... certificates) {
        // The streams form a trust store of their own, so the result trusts those certificates in
        // place of the system store.
        return getSslSocketFactoryBase(null, null, null, certificates);
    }

    /**
     * 获取 OkHttpClient所需证书
     *
     * @param bksFile  双向验证bks文件，请使用bks文件方式密钥库
     * @param password bks证书密码
     * @return SSLSocketFactory，用于设置 OkHttpClient sslSocketFactory
     */
    public static SslParams getSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        // Mutual authentication: client keys come from the BKS stream and trust comes from the
        // certificates.
        return getSslSocketFactoryBase(null, bksFile, password, certificates);
    }

    /**
     * 获取 OkHttpClient所需证书
     *
     * @param bksFile      双向验证bks文件，请使用bks文件方式密钥库
     * @param password     bks证书密码
     * @param trustManager x509证书校验
     * @return SSLSocketFactory，用于设置 OkHttpClient sslSocketFactory
     */
    public static SslParams getSslSocketFactory(InputStream bksFile, String password, X509TrustManager trustManager) {
        // No certificates are passed, so trust comes from the given manager, or from the default
        // one when it is null.
        return getSslSocketFactoryBase(trustManager, bksFile, password);
    }

    /**
     * 获取 OkHttpClient所需证书
     *
     * @param trustManager x509证书对象
     * @param bksFile      双向验证证书文件
     * @param password     证书密码
     * @param certificates certificates证书流，可以从asset中读取证书
     * @return SSLSocketFactory，用于设置 OkHttpClient sslSocketFactory
     */
    private static SslParams getSslSocketFactoryBase(X509TrustManager trustManager, InputStream bksFile,
                                                     String password, InputStream... certificates) {
        SslParams sslParams = new SslParams();
        try {
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            X509TrustManager manager;
            // Key and trust preparation print their own errors and return null. A bad BKS stream
            // or certificate therefore gives no client keys or the default trust manager, not an
            // exception. A caller manager wins over certificate streams when both are given.
            if (trustManager != null) {
                //优先使用用户自定义的 TrustManager
                manager = trustManager;
            } else if (trustManagers != null && chooseTrustManager(trustManagers) != null) {
                //然后使用证书流生成的 TrustManager
                manager = chooseTrustManager(trustManagers);
            } else {
                //最后使用系统默认的 TrustManager
                manager = UnSafeTrustManager;
            }

            //创建 SSL 类型的 SSLContext 对象
            SSLContext sslContext = SSLContext.getInstance("SSL");
            //用上面得到的 keyManagers，trustManager初始化SSLContext
            sslContext.init(keyManagers, new TrustManager[]{manager}, null);
            //通过 SSLContext 获取 SSLSocketFactory 对象
            sslParams.sslSocketFactory = sslContext.getSocketFactory();
            //保存使用的 X509TrustManager
            sslParams.trustManager = manager;
            // The manager placed in the context is returned with the factory, because OkHttp's
            // sslSocketFactory setter takes the two together.
            return sslParams;

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }


    public static class SslParams {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Uses the same password to open the BKS store and to unlock its keys. It returns null when
     * either argument is null or any step fails.
     */
    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            if (bksFile == null || password == null) return null;

            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        // Null or empty input returns null, which the caller reads as no certificate-based trust.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            //添加自定义证书
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so only the supplied certificates end up trusted
            // through it.
            trustStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are positions ("0", "1", …), giving each certificate its own entry.
                String certificateAlias = Integer.toString(index++);
                trustStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            //获取 TrustManagers
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // On failure every non-null stream is closed and null is returned, which leads the
            // caller to the default trust manager.
            e.printStackTrace();
            for (InputStream certificate : certificates) {
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * 选择第一个 X509TrustManager
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        // Returns null when no element is an X509TrustManager.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
}
