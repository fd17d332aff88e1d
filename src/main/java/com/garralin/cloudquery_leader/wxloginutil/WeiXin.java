package com.garralin.cloudquery_leader.wxloginutil;

/** A WeChat response as posted on the event bus: its type (1 log-in, 2 share), error code and log-in code. */
public class WeiXin {
    public final int type;
    public final int errCode;
    public final String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }
}
