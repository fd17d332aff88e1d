// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): hands out the in-process services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;

public class NIMClient {
    private static final AuthServiceObserver AUTH_OBSERVER = new AuthServiceObserver();
    private static final AuthService AUTH = new AuthService(AUTH_OBSERVER);
    private static final MsgService MSG = new MsgService(AUTH);

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) return (T) AUTH;
        if (clazz == AuthServiceObserver.class) return (T) AUTH_OBSERVER;
        if (clazz == MsgService.class) return (T) MSG;
        throw new IllegalArgumentException("no service " + clazz.getName());
    }
}
