/*
 * Plain stand-in for the sharing SDK (cn.sharesdk), a sharing service that cannot be had here.
 * What is shared is kept in memory (OnekeyShare.getLastShared) instead of being sent.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
