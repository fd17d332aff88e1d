/*
 * Holds the authentication server host and port and is reached through
 * QXWZSdkConfig.getServerConfig. authServer starts as null and authPort as 0, and the setters do
 * not check the port range.
 */
package com.melvelia.platform.jni.entity;

public class QXWZServerConfig {

    private String authServer;

    private int authPort;

    public int getAuthPort() {
        return authPort;
    }

    public String getAuthServer() {
        return authServer;
    }

    public void setAuthPort(int authPort) {
        this.authPort = authPort;
    }

    public void setAuthServer(String authServer) {
        this.authServer = authServer;
    }
}
