/* Plain stand-in for the analytics SDK (com.umeng.analytics), which cannot be had here: it sends nothing. */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setAppkey(String key) {
    }
}
