package com.garralin.cloudquery_leader.websocket.request;

/**
 * What a socket request asks the server to do, told back to the request's callback.
 */
public class Action {

    private final String name;

    public Action(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
