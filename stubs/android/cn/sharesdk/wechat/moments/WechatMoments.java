/* Plain stand-in for the sharing SDK (see framework/ShareSDK): the WeChat Moments platform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
