/*
 * Joins msg and code with underscores, then appends either data or a fixed success or failure text
 * chosen by code.
 */
package com.gardenia.eduol.util;

import android.content.Context;
import android.text.TextUtils;

public class SmsResultFormatter {
    // 只拼接结果字符串，拼接结果未被使用
    public static void formatSendResult(Context context, String msg, int code, String data) {
        String result = msg + "_" + code;
        // Codes 0 and 1003 use non-empty data in place of their fixed text. For example, msg "err"
        // with code 1004 gives "err_1004_发送失败_发送频繁", and unknown codes get the same text as code 0
        // with empty data.
        switch (code) {
            case 0:
                if (!TextUtils.isEmpty(data)) {
                    result = result + "_" + data;
                } else
                    result = result + "_发送失败_非法请求";
                break;
            case 1:
                result = result + "_发送成功";
                break;
            case 1003:
                if (!TextUtils.isEmpty(data)) {
                    result = result + "_" + data;
                } else
                    result = result + "_发送失败_短信服务器异常";
                break;
            case 1004:
                result = result + "_发送失败_发送频繁";
                break;
            default:
                result = result + "_发送失败_非法请求";
                break;
        }
    }
}
