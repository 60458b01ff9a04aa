/*
 * Null-safe emptiness checks for strings and lists, where null counts as empty and whitespace does
 * not, plus a one-line device description joining manufacturer, device and SDK level.
 */
package com.gardenia.eduol.util;

import android.os.Build;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyList(List list) {
        return isEmpty(list);
    }

    /**
     * 设备信息，如 "Xiaomi,cepheus,SDK 29"
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + "," + Build.DEVICE + ",SDK " + Build.VERSION.SDK_INT;
    }
}
