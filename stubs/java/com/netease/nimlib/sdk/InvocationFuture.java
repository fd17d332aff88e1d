// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk; the served 3.2.0 does not have this API, and its IM/AV service is not reachable here): a request whose result goes to the callback set on it. The stand-in's requests are done when
// they are made, so the callback is called at once.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    private final T result;

    public InvocationFuture(T result) {
        this.result = result;
    }

    public void setCallback(RequestCallback<T> callback) {
        if (callback != null) callback.onSuccess(result);
    }
}
