/*
 * Contract for starting and stopping positioning, separate from resource setup.
 */
package com.melvelia.platform.api;

public interface PositionServer {
    void startPosition();

    void stopPosition();
}
