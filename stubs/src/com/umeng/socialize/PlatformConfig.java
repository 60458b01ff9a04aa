// Stand-in for Umeng share SDK: keeps the share platforms' app ids.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String qqZoneId;

    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
    }
}
