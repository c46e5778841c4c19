/* Plain stand-in for the analytics SDK (com.umeng.analytics), which cannot be had here: every call is accepted and nothing is sent. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void reportError(Context context, String error) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
