// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): logs the given account in and out of this process (no IM server is reached).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {
    private final AuthServiceObserver observer;
    private LoginInfo current;

    public AuthService(AuthServiceObserver observer) {
        this.observer = observer;
    }

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        current = info;
        observer.setStatus(StatusCode.LOGINED);
        return new InvocationFuture<>(info);
    }

    public void logout() {
        current = null;
        observer.setStatus(StatusCode.UNLOGIN);
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return current == null ? null : current.getAccount();
    }
}
