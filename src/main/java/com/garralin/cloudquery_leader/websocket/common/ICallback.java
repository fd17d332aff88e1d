/*
 * Generic result callback: onSuccess carries the data, onFail an error message.
 */
package com.garralin.cloudquery_leader.websocket.common;

public interface ICallback<T> {

    void onSuccess(T data);
    void onFail(String errMessage);
}
