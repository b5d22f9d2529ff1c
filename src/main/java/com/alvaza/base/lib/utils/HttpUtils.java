/*
 * Opens URL connections. HTTPS URLs get an SSLSocketFactory from a fresh "SSL" context initialised
 * with the platform's default key and trust managers.
 */
package com.alvaza.base.lib.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtils {
    // 使用系统默认的证书校验
    public static SSLSocketFactory createSocketFactory() {
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HttpURLConnection getHttpUrlConnection(String sUrl) throws IOException {
        URL url = new URL(sUrl);
        HttpURLConnection httpURLConnection;
        // The scheme test ignores case. If no factory could be built, the connection keeps its
        // default factory. openConnection does not connect, so callers must still configure and
        // connect.
        if (sUrl.toLowerCase().startsWith("https".toLowerCase())) {
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            SSLSocketFactory sslSocketFactory = createSocketFactory();
            if (sslSocketFactory != null) {
                httpsUrlConnection.setSSLSocketFactory(sslSocketFactory);
            }
            httpURLConnection = httpsUrlConnection;
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        return httpURLConnection;
    }
}
