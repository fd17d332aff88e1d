/*
 * Three connection states; WsManager records them and checks CONNECTING before reconnecting.
 */
package com.garralin.cloudquery_leader.websocket.common;

public enum  WsStatus {

    CONNECT_SUCCESS, CONNECT_FAIL, CONNECTING;

    private WsStatus() {
    }
}
