/*
 * Fetches a URL synchronously through ServiceFactory's shared OkHttp client and returns only the
 * first line of the body, so calls block and must run off the main thread.
 */
package com.gardenia.eduol.util.net;

import com.taltevan.base.network.ServiceFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具类（在子线程中调用）
 */
public class HttpUtils {

    /**
     * GET 请求，返回内容的第一行；没有内容时返回 ""。
     * The request goes through ServiceFactory's client, so it follows the same host setting.
     */
    public static String getFirstLine(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = ServiceFactory.getHttpClient().newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            String line = new BufferedReader(new StringReader(response.body().string())).readLine();
            return line == null ? "" : line;
        } finally {
            response.close();
        }
    }
}
