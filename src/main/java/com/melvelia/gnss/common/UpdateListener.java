package com.melvelia.gnss.common;

/**
 * Listener to handle update data
 *
 */
public interface UpdateListener<T> {
    /**
     * Update the data
     *
     * @param data the updating data
     */
    void onUpdate(T data);

}
