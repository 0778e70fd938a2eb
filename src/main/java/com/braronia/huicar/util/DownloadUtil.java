/*
 * Fetches the whole body of a URL into memory with HttpURLConnection.
 */
package com.braronia.huicar.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载
 */
public class DownloadUtil {

    /** HTTP GET，返回响应内容；非2xx状态时抛出IOException */
    public static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getInputStream is what sends the request, and it throws IOException on an error
            // status.
            InputStream in = conn.getInputStream();
            try {
                return FileUtil.readStream(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs whether reading succeeded or not and releases the connection.
            conn.disconnect();
        }
    }
}
