/*
 * Sends a POST over HTTPS with HttpsURLConnection and returns the response text, or null on any
 * failure. The query is appended to the URL rather than written as a body, and the connection uses
 * a socket factory from a freshly initialized SSLContext. It is always disconnected in the finally
 * block.
 */
package com.alvaza.base.net;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class UrlClient {
    public static String post(String urlString, String query) {
        URL url = null;
        HttpsURLConnection connection = null;
        String result = null;

        try {

            // Default trust managers verify the server certificate chain
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());

            SSLSocketFactory sssf = sc.getSocketFactory();
            if (TextUtils.isEmpty(query)) {
                url = new URL(urlString);
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                String queryUrl = urlString + "?" + query;
                url = new URL(queryUrl);
                connection = (HttpsURLConnection) url.openConnection();
            }

            if (connection != null) {
                connection.setSSLSocketFactory(sssf);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-type", "application/x-java-serialized-object");
                connection.setRequestMethod("POST");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("Charsert", "UTF-8");
                // A chunk length of 0 asks for the default chunk size.
                connection.setChunkedStreamingMode(0);
                // Both timeouts are in milliseconds, so each is 10 seconds.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.connect();

                int HttpResult = connection.getResponseCode();
                if (HttpResult >= 200 && HttpResult < 400) { // 2xx、3xx 视为成功
                    InputStream input = connection.getInputStream();
                    if (input != null) {
                        StringBuffer buffer = new StringBuffer();
                        char[] tmp = new char[4096];
                        int l;
                        // Decodes with the platform default charset, reading 4096 chars at a time
                        // until end of stream.
                        InputStreamReader isf = new InputStreamReader(input);
                        while ((l = isf.read(tmp)) != -1) {
                            buffer.append(tmp, 0, l);
                        }
                        isf.close();
                        input.close();
                        result = buffer.toString();
                    }
                }
            }
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null for any status outside 200 to 399, any exception, or a null input stream.
        return result;
    }
}
