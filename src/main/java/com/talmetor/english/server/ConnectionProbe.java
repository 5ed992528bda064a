/*
 * Opens and connects a GET request with one timeout, returning the live connection or null on any
 * failure.
 */
package com.talmetor.english.server;

import com.brinotia.base.util.DebugLog;

import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionProbe {
    private static final String TAG = ConnectionProbe.class.getSimpleName();

    public static HttpURLConnection openConnectionWithTimeout(String strUrl, int timeout) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            //设置请求方式
            connection.setRequestMethod("GET");
            //设置编码
            connection.setRequestProperty("Charset", "UTF-8");
            // The same millisecond value bounds both connecting and each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();
            // Reads the Content-Length header only for logging; it is -1 when the server does not
            // send one.
            long contentLength = connection.getContentLength();
            DebugLog.debug(TAG + " getContentLength " + contentLength + " " + strUrl);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error(TAG + " getContentLength " + strUrl + " e=" + e);
            // On failure the half-open connection is closed before returning null; on success the
            // caller must disconnect it.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
        return connection;
    }
}
