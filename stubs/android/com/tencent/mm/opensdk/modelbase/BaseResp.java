/* Plain billing stand-in for the WeChat Open SDK (see openapi/WXAPIFactory): WeChat's answer. */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public static final int OK = 0, ERR_USER_CANCEL = -2;

    public int errCode;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
