/* Plain billing stand-in for the WeChat Open SDK (see openapi/WXAPIFactory): a request to WeChat. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
