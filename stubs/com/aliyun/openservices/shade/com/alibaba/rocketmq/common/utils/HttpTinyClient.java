// Stand-in for the shaded message-queue library's HttpTinyClient: a plain GET through HttpURLConnection.
package com.aliyun.openservices.shade.com.alibaba.rocketmq.common.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class HttpTinyClient {
    // Sends no headers or parameters: its one caller passes null for both.
    public static HttpResult httpGet(String url, List<String> headers, List<String> paramValues,
                                     String encoding, long readTimeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout((int) readTimeoutMs);
        conn.setReadTimeout((int) readTimeoutMs);
        int code = conn.getResponseCode();
        // Non-200 answers give null content here, whereas the library's client returns the error
        // stream's text.
        if (code != 200) {
            return new HttpResult(code, null);
        }
        Scanner scanner = new Scanner(conn.getInputStream(), encoding).useDelimiter("\\A");
        String content = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return new HttpResult(code, content);
    }

    public static class HttpResult {
        public final int code;
        public final String content;

        public HttpResult(int code, String content) {
            this.code = code;
            this.content = content;
        }
    }
}
