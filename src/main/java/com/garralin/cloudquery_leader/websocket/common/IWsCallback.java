/*
 * Socket-level request callback reporting success, an error with its request and action, or a
 * timeout.
 */
package com.garralin.cloudquery_leader.websocket.common;

import com.garralin.cloudquery_leader.websocket.request.Action;

import w2.WsRequest;

public interface IWsCallback<T> {

    void onSuccess(T data);

    void onError(String errMessage,WsRequest request,Action actionInfo);

    void onTimeOut(WsRequest request,Action actionInfo);
}
