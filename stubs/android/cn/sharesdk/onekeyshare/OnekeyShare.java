/*
 * Plain stand-in for the sharing SDK (see framework/ShareSDK): show() takes the screenshot of the
 * view to share below the status bar and keeps it, with the text and platform, as the last share.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class OnekeyShare {
    private static OnekeyShare lastShared;

    private String text;
    private String platform;
    private View viewToShare;
    private int top;
    private boolean silent;
    private Bitmap image;

    public void setTitle(String title) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setViewToShare(View view, int top) {
        this.viewToShare = view;
        this.top = top;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        if (viewToShare != null && viewToShare.getWidth() > 0 && viewToShare.getHeight() > top) {
            Bitmap whole = Bitmap.createBitmap(viewToShare.getWidth(), viewToShare.getHeight(), Bitmap.Config.ARGB_8888);
            viewToShare.draw(new Canvas(whole));
            image = Bitmap.createBitmap(whole, 0, top, whole.getWidth(), whole.getHeight() - top);
        }
        lastShared = this;
    }

    public static OnekeyShare getLastShared() {
        return lastShared;
    }

    public String getText() {
        return text;
    }

    public String getPlatform() {
        return platform;
    }

    public Bitmap getImage() {
        return image;
    }
}
