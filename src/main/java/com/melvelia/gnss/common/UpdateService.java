package com.melvelia.gnss.common;

import java.util.Date;
import java.util.Properties;

/**
 * Interface of update service for self-updated data.
 *
 */
public interface UpdateService<T> {
    /**
     * Adds update listener to this update service.
     *
     * @param listener the update listener
     */
    void addUpdateListener(UpdateListener<T> listener);

    /**
     * Returns data for specified time from its internal cache of data buffer.
     *
     * @param time the specified time of desired data
     * @return data for specified time from internal cache
     */
    T getData(Date time);

    /**
     * Initializes this update service.
     *
     * @param config the configuration of this update service
     */
    void init(Properties config);

    /**
     * Returns whether this update service is started.
     *
     * @return whether this update service is started
     */
    boolean isStarted();

    /**
     * Starts this update service.
     */
    void start();

    /**
     * Stops this update service.
     */
    void stop();
}
