/* Plain stand-in for the analytics SDK (com.umeng.analytics), which cannot be had here: it keeps the app key and sends nothing. */
package com.umeng.analytics;

public class AnalyticsConfig {
    private static String appkey;

    public static void setAppkey(String key) {
        appkey = key;
    }

    public static String getAppkey() {
        return appkey;
    }
}
