/*
 * Exposes the current lifecycle state of a server component.
 */
package com.melvelia.platform.base;

public interface ServerStated {
    ServerState getState();
}
