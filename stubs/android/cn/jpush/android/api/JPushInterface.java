/*
 * Plain stand-in for the push SDK (cn.jpush.android.api), which cannot be had here. It gives this
 * device one registration id and keeps whether push is stopped; messages reach the app as the
 * SDK delivers them, a broadcast with ACTION_MESSAGE_RECEIVED and EXTRA_MESSAGE.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static String registrationId;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
