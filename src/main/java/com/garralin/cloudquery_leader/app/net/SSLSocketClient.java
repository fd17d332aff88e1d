/*
 * Builds TLS socket factories and trust managers for HttpsURLConnection and OkHttp clients. When
 * isSelf is true and a context is given, a server chain is checked against the platform's default
 * trust store first. Only if that store rejects it is the chain checked against certificates read
 * from a bundled asset; otherwise the default store alone decides. setDefaultSSL changes
 * process-wide defaults, while the allowSSL overloads touch only the connection or builder passed
 * in. All three public methods install the hostname verifier that was the platform default when
 * this class was loaded.
 */
package com.garralin.cloudquery_leader.app.net;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 重新HttpClientd额ssl处理方式，允许自签名
 */
public class SSLSocketClient {

    /**
     * Read once during class initialisation, before setDefaultSSL can run, so setDefaultSSL
     * reinstalls this same verifier as the default instead of replacing it with something new.
     */
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * 默认Https连接的SSL处理
     */
    public static void setDefaultSSL() {
        // Both setters change static defaults, so they affect HttpsURLConnection instances created
        // after this call, not ones already created.
        HttpsURLConnection.setDefaultHostnameVerifier(getHostnameVerifier());
        HttpsURLConnection.setDefaultSSLSocketFactory(getSSLSocketFactory_all());
    }

    /**
     * 请求Https连接的SSL处理
     */
    public static void allowSSL(Context context, boolean isSelf, HttpsURLConnection httpsURLConnection) {
        httpsURLConnection.setHostnameVerifier(getHostnameVerifier());
        httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory(context, isSelf));
    }

    /**
     * 为OkHttpClient设置ssl
     */
    public static OkHttpClient.Builder allowSSL(Context context, boolean isSelf, OkHttpClient.Builder builder){
        // The same trust manager goes into the socket factory and into the builder, because OkHttp
        // expects the second argument to match the trust used by the factory.
        X509TrustManager trustManager = getX509TrustManager(context, isSelf);
        builder.sslSocketFactory(getSSLSocketFactory(trustManager), trustManager)
                .hostnameVerifier(getHostnameVerifier());
        return builder;
    }

    private static HostnameVerifier getHostnameVerifier() {
        return DEFAULT_HOSTNAME_VERIFIER;
    }

    private static SSLSocketFactory getSSLSocketFactory(Context context, boolean isSelf) {
        return getSSLSocketFactory(getX509TrustManager(context, isSelf));
    }

    /**
     * The key-manager argument is null, so the provider's default key managers are used; any setup
     * failure is rethrown unchecked.
     */
    private static SSLSocketFactory getSSLSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static X509TrustManager getX509TrustManager(Context context, boolean isSelf) {
        // A null context falls back to the default store alone rather than failing, since the
        // bundled asset cannot be opened without it.
        if (!isSelf || context == null) {
            return getX509TrustManager();
        }
        final X509TrustManager system = getX509TrustManager();
        // The asset is read here, so a missing or malformed certificate throws when the trust
        // manager is built, not during a handshake.
        final X509TrustManager bundled = getBundledTrustManager(context);
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                system.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    system.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    // If both managers reject the chain, the caller sees the bundled manager's
                    // exception and the first one is discarded.
                    bundled.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                X509Certificate[] a = system.getAcceptedIssuers();
                X509Certificate[] b = bundled.getAcceptedIssuers();
                // Concatenates both issuer lists with the default issuers first, e.g. 3 default
                // plus 1 bundled gives a 4-entry array; duplicates are kept.
                X509Certificate[] all = new X509Certificate[a.length + b.length];
                System.arraycopy(a, 0, all, 0, a.length);
                System.arraycopy(b, 0, all, a.length, b.length);
                return all;
            }
        };
    }

    /**
     * Builds a manager whose only anchors are the certificates in the bundled asset file, which
     * may hold more than one.
     */
    private static X509TrustManager getBundledTrustManager(Context context) {
        InputStream certificateInputStream = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory keystore; entries cannot be added to a
            // keystore that has not been loaded.
            keyStore.load(null);
            certificateInputStream = context.getAssets().open("scs1746745450404_landcloud.org.cn_server.crt");
            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(certificateInputStream);
            int i = 0;
            for (Certificate certificate : certificates) {
                // Aliases are the running index, "0", "1" and so on, so every certificate in the
                // file gets its own entry.
                keyStore.setCertificateEntry(Integer.toString(i++), certificate);
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("No X509TrustManager");
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closing in finally releases the stream on success and on failure; a close error is
            // ignored because the result is already decided.
            if (certificateInputStream != null) {
                try {
                    certificateInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }


    /**
     * 使用系统默认的证书校验
     * */
    private static SSLSocketFactory getSSLSocketFactory_all() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Trust comes from the default store only, so the defaults set by setDefaultSSL accept
            // no bundled certificate.
            sslContext.init(null, getTrustManager(), new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 自签名时
     * */
    private static SSLSocketFactory getSSLSocketFactory_self(Context context) {

        // Unlike getX509TrustManager(context, true), the context built here trusts only the
        // bundled certificates, with no fallback to the default store.
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            // 读取证书
            AssetManager assetManager = context.getAssets();
            // 创建输入流
            InputStream certificateInputStream = assetManager.open("scs1746745450404_landcloud.org.cn_server.crt");
            Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(certificateInputStream);

            int i = 0;
            for (Certificate certificate : certificates) {
                keyStore.setCertificateEntry(Integer.toString(i++), certificate);
            }

            //获取X509证书管理器
            TrustManagerFactory trustManagerFactory =TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //初始化
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 系统默认证书校验
     * 证书格式必须为X509
     */
    private static TrustManager[] getTrustManager() {
        return new TrustManager[]{
                getX509TrustManager()
        };
    }

    private static X509TrustManager getX509TrustManager(){
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store; the cast
            // selects the KeyStore overload of init.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("No X509TrustManager");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }





}
